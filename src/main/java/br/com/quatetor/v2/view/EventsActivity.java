/*
 * Lists the alarm panel events for the Painel passed in the intent, with live text search and a
 * share action. For 5c panels, Amt8000 and Anm24Net, raw event strings from the intent are decoded
 * in the background by a panel-specific Translator. Results arrive through onEventTranslated, and
 * onTranslationCompleted saves a copy to the database. When the intent carries "noEvents", or the
 * panel is another type, stored events are read from EventoDAO instead. The panel's events list is
 * the shared state: the adapter, the search filter and the translation callbacks all use it, and
 * back() empties it on exit.
 */
package br.com.quatetor.v2.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.os.BuildCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.EventsAdapter;
import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.EventoDAO;
import br.com.quatetor.v2.databinding.ActivityEventsBinding;
import br.com.quatetor.v2.factory.TaskFactory;
import br.com.quatetor.v2.listener.EventsListener;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Anm24Net;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.Translator;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.services.impl.events.Download8000EventsServiceImpl;
import br.com.quatetor.v2.services.impl.events.Translate24NetEvents;
import br.com.quatetor.v2.services.impl.events.Translate8000Events;
import br.com.quatetor.v2.services.impl.events.TranslateAmtEvents;
import br.com.quatetor.v2.services.impl.events.TranslateElc6012Events;
import br.com.quatetor.v2.threads.TranslateEventsTask;
import br.com.quatetor.v2.util.SendMessage;
import br.com.quatetor.v2.util.Util;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class EventsActivity extends AppCompatActivity implements EventsListener {
    public static final String TAG = EventsActivity.class.getSimpleName();
    private ActivityEventsBinding binding;
    private Receptor mReceiver;
    private Painel mPanel;
    private EventsAdapter adapter;
    /**
     * Set only when the intent has a "noEvents" extra, whatever its value. It makes onCreate skip
     * translation and read the database.
     */
    private boolean noNewEvents;
    private TranslateEventsTask translateEventsTask;
    private SocketController mSocketController;
    private List<String> uncodedEventsList = new ArrayList<>();
    private final EventoDAO eventDao = new EventoDAO(this);
    private boolean showShareEventsIcon = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Android 13 and later the system back gesture goes to back(). Older versions reach it
        // through onBackPressed.
        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    this::back
            );
        }

        this.binding = ActivityEventsBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        final MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActivityHelper.setUpWindow(this);

        loadElementsFromIntent();

        this.binding.svEvents.setQuery("", false);
        this.binding.svEvents.clearFocus();
        this.binding.svEvents.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterList(newText);
                return true;
            }
        });

        binding.fabScrollTopEvents.setOnClickListener(
                view -> {
                    binding.rvEvents.smoothScrollToPosition(0);
                    binding.fabScrollTopEvents.setVisibility(View.GONE);
                });

        // While a fling settles, scrolling down (dy > 0) hides the scroll-to-top button. Scrolling
        // up shows it unless the list is already at the top. Outside a fling the button is only
        // hidden on reaching the top, e.g. a drag with dy = -5 and canScrollVertically(-1) false.
        binding.rvEvents.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (dy > 0) {
                        binding.fabScrollTopEvents.setVisibility(View.GONE);
                    }

                    if (dy <= 0) {
                        if (!binding.rvEvents.canScrollVertically(-1)) {
                            binding.fabScrollTopEvents.setVisibility(View.GONE);
                        } else {
                            binding.fabScrollTopEvents.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (dy <= 0 && !(binding.rvEvents.canScrollVertically(-1))) {
                        binding.fabScrollTopEvents.setVisibility(View.GONE);
                    }
                }
            }
        });

        // An Amt8000 panel that already holds events reuses them without translating again.
        // Otherwise, when new raw events exist, translation starts and onCreate returns, because
        // the task's callbacks build the list and the adapter.
        if (mPanel.isPanelUsing5c() || mPanel instanceof Amt8000 || mPanel instanceof Anm24Net) {
            if (mPanel instanceof Amt8000) {
                if (mPanel.getEventsList() != null && !mPanel.getEventsList().isEmpty()) {
                    onEventTranslated(mPanel.getEventsList());
                    binding.pgLoadEvents.setVisibility(View.GONE);
                    binding.svEvents.setVisibility(View.VISIBLE);
                    showShareEventsIcon = true;
                    invalidateOptionsMenu();
                    return;
                }
            }

            if (!noNewEvents) {
                // Stored events are wiped before translating, so the list saved in
                // onTranslationCompleted does not sit next to rows from an earlier run.
                eventDao.deleteAll();
                final Translator translateEventos = getTranslator(mPanel);
                translateEventsTask = new TranslateEventsTask(this, translateEventos);
                translateEventsTask.execute(uncodedEventsList);
                return;
            }
        }

        final List<Event> mList;

        // Translated events were saved in list order, so "_id" gives that same order back. Other
        // panels sort by the "data" column, newest first.
        if (mPanel.isPanelUsing5c() || mPanel instanceof Amt8000 || mPanel instanceof Anm24Net) {
            mList = eventDao.getByReceptor(mPanel.getReceptor().getId(), "_id");
        } else {
            mList = eventDao.getByReceptor(mPanel.getReceptor().getId(), "data DESC");
        }

        mPanel.setEventsList(mList);
        adapter = new EventsAdapter(this, mList, mPanel, mSocketController);
        binding.rvEvents.setLayoutManager(new LinearLayoutManager(this));
        binding.rvEvents.setAdapter(adapter);
        binding.rvEvents.setVisibility(View.VISIBLE);
        // With no item animator, the one-by-one insertions from onEventTranslated show up without
        // animation.
        binding.rvEvents.setItemAnimator(null);
        binding.pgLoadEvents.setVisibility(View.GONE);
        binding.svEvents.setVisibility(View.VISIBLE);

        showShareEventsIcon = true;
        invalidateOptionsMenu();
    }

    /**
     * The panel list is locked and copied into a new list of matches. If iteration throws
     * ConcurrentModificationException, the partial result is cleared and the loop tries again. Any
     * other exception ends the loop with an empty result. With no matches, a snackbar is shown and
     * the adapter keeps its current list. An empty query matches every event, because
     * "".contains("") is true, so it restores the full list.
     */
    private void filterList(String newText) {
        synchronized (mPanel.getEventsList()) {
            List<Event> list = new ArrayList<>();

            //concurrent modification
            while (true) {
                try {
                    mPanel.getEventsList().forEach(event -> {
                        if (eventMatchesConditions(newText, event)) {
                            list.add(event);
                        }
                    });
                    break;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    list.clear();
                    if (!(e instanceof ConcurrentModificationException)) {
                        break;
                    }
                }
            }

            if (list.isEmpty()) {
                //nenhum evento encontrado
                Util.getSnackBar(binding.getRoot(), getString(R.string.events_search_no_events_found));
                return;
            }

            adapter.setFilteredList(list);
        }
    }

    /**
     * Does a case-insensitive substring test on the message, which must not be null. It also tests
     * each non-null field among internal event, partition and programmed event, plus the event
     * type's type, descrição and evento. For example, query "zone" matches an event whose
     * partition is "Zone 3".
     */
    private boolean eventMatchesConditions(String newText, Event event) {
        return event.getMessage().toLowerCase().contains(newText.toLowerCase())
                || event.getInternalEvent() != null && event.getInternalEvent().toLowerCase().contains(newText.toLowerCase())
                || event.getPartition() != null && event.getPartition().toLowerCase().contains(newText.toLowerCase())
                || event.getProgrammedEvent() != null && event.getProgrammedEvent().toLowerCase().contains(newText.toLowerCase())
                || event.getEventType() != null && (event.getEventType().getType() != null && event.getEventType().getType().toLowerCase().contains(newText.toLowerCase())
                || (event.getEventType().getDescricao() != null && event.getEventType().getDescricao().toLowerCase().contains(newText.toLowerCase())
                || (event.getEventType().getEvento() != null && event.getEventType().getEvento().toLowerCase().contains(newText.toLowerCase()))));

    }

    /**
     * Picks the translator by panel class, checking Elc6012Net, then Amt8000, then Anm24Net. Any
     * other panel gets TranslateAmtEvents.
     */
    private Translator getTranslator(Painel painel) {
        if (painel instanceof Elc6012Net) {
            return new TranslateElc6012Events(this, painel, this.eventDao);
        } else if (painel instanceof Amt8000) {
            return new Translate8000Events(this, painel, this.eventDao);
        } else if (painel instanceof Anm24Net) {
            return new Translate24NetEvents(this, painel, this.eventDao);
        }
        return new TranslateAmtEvents(this, painel, this.eventDao);
    }

    /**
     * Expects the intent to carry extras with "receptor" and "painel". When "noEvents" is present,
     * the "events" string list is not read.
     */
    private void loadElementsFromIntent() {
        final Intent i = getIntent();
        mSocketController = new SocketController(new ShareDiagnosticServiceImpl(this));
        mReceiver = (Receptor) i.getExtras().get("receptor");
        mPanel = (Painel) i.getExtras().get("painel");

        if (i.getExtras().containsKey("noEvents")) {
            noNewEvents = true;
            return;
        }

        this.uncodedEventsList = i.getStringArrayListExtra("events");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        try {
            back();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every task tracked by TaskFactory is cancelled on each stop. Only when the whole app has
     * gone to the background does it jump to LoginActivity.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        TaskFactory.cancelAllTasks();
        if (ActivityHelper.isAppInBackGround()) {
            Log.d(TAG, "kill connection");
            try {
                segueMain();
            } catch (Exception e) {
                Log.e(TAG, "AppService.onStop call exception \n" + e.getMessage());
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Item id 1 is added each time the menu is prepared, once showShareEventsIcon is set and
        // invalidateOptionsMenu runs. onOptionsItemSelected matches the same id 1.
        if (showShareEventsIcon) {
            menu.add(Menu.NONE, 1, Menu.NONE, null)
                    .setIcon(R.drawable.ic_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == 1) {
            //Compartilhar
            if (this.translateEventsTask != null) {
                this.translateEventsTask.cancel();
            }
            sendEmail();
            return true;
        } else if (id == android.R.id.home) {
            back();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The first call creates the adapter around the given list. Later calls only report one
     * insertion at the last index, so the list passed must be the one the adapter already holds,
     * with the new event appended.
     */
    @Override
    public void onEventTranslated(List<Event> list) {
        mPanel.setEventsList(list);

        if (adapter == null) {
            adapter = new EventsAdapter(this, list, mPanel, mSocketController);
            binding.rvEvents.setLayoutManager(new LinearLayoutManager(this));
            binding.rvEvents.setAdapter(adapter);
            binding.rvEvents.setVisibility(View.VISIBLE);
            binding.rvEvents.setItemAnimator(null);
        } else {
            adapter.notifyItemInserted(list.size() - 1);
        }

    }

    @Override
    public void onTranslationCompleted() {
        binding.pgLoadEvents.setVisibility(View.GONE);
        binding.svEvents.setVisibility(View.VISIBLE);
        showShareEventsIcon = true;
        invalidateOptionsMenu();
        // A snapshot is taken so the background thread saves a fixed list while the UI list can
        // still change. If saving fails, initialIndex is set to -1.
        final List<Event> listEvents = mPanel.getEventsList() != null
                ? new ArrayList<>(mPanel.getEventsList()) : null;
        new Thread(() -> {
            try {
                listEvents.forEach(eventDao::salvar);
            } catch (Exception e) {
                Download8000EventsServiceImpl.initialIndex = -1;
                Log.e(TAG, "", e);
            }
        }).start();
    }

    public void sendEmail() {
        new SendMessage(this).sendEmailEvents(adapter.getDisplayedEvents(), mReceiver);
    }

    /**
     * The adapter is refreshed and layout suppressed before the panel list is cleared, so the
     * RecyclerView does not run a layout pass over the emptied list. A translation still running
     * sets initialIndex to 0 before it is cancelled.
     */
    private void back() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        this.binding.rvEvents.suppressLayout(true);

        try {
            if (this.translateEventsTask != null) {
                if (translateEventsTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Download8000EventsServiceImpl.initialIndex = 0;
                }
                translateEventsTask.cancel();
            }

            if (mPanel.getEventsList() != null) {
                mPanel.getEventsList().clear();
            }

            finish();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity to the front and removes activities
     * above it. A parent activity, if any, is also finished.
     */
    private void segueMain() {
        try {

            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            if (this.getParent() != null) {
                this.getParent().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

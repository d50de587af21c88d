/*
 * Shows the event log of the panel passed in the intent, with text search, a scroll-to-top button
 * and a share item. For panels using 5c, Amt8000 or Anm24Net, the raw event strings from the
 * intent are translated by a panel-specific Translator inside TranslateEventsTask. That task
 * reports progress through onEventTranslated and ends with onTranslationCompleted, which saves the
 * events. An Amt8000 that already holds events reuses them. The "noEvents" extra and every other
 * panel type load events from EventoDAO instead. Back cancels translation, clears the panel's list
 * and finishes. onStop cancels tasks and opens the login screen when the app is in the background.
 */
package br.com.quatetor.v2.view.panel;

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
import br.com.quatetor.v2.paineis.Amt8000Lite;
import br.com.quatetor.v2.paineis.Amt8000Pro;
import br.com.quatetor.v2.paineis.Anm24Net;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.Translator;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.services.impl.events.Download8000EventsServiceImpl;
import br.com.quatetor.v2.services.impl.events.Translate24NetEvents;
import br.com.quatetor.v2.services.impl.events.Translate8000Events;
import br.com.quatetor.v2.services.impl.events.Translate8000ProOrLiteV307Events;
import br.com.quatetor.v2.services.impl.events.TranslateAmtEvents;
import br.com.quatetor.v2.services.impl.events.TranslateElc6012Events;
import br.com.quatetor.v2.threads.TranslateEventsTask;
import br.com.quatetor.v2.util.SendMessage;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

public class EventsActivity extends AppCompatActivity implements EventsListener {
    public static final String TAG = "EventsActivity";
    /**
     * While true, onStop does not send the user to the login screen when the app goes to the
     * background. onResume resets it to false.
     */
    public static boolean isShareEventStarted = false;
    private Receptor mReceiver;
    private Painel mPanel;
    /**
     * Raw event strings from the "events" extra, passed to the translation task.
     */
    private List<String> uncodedEventsList = new ArrayList<>();

    private ActivityEventsBinding binding;
    private final EventoDAO eventDao = new EventoDAO(this);
    private EventsAdapter adapter;
    private SocketController mSocketController;
    private TranslateEventsTask translateEventsTask;
    /**
     * Set when the intent carries "noEvents". Translation is then skipped and events come from the
     * database.
     */
    private boolean noNewEvents;
    /**
     * Read by onPrepareOptionsMenu. Each place that sets it is followed by invalidateOptionsMenu
     * so the share item appears.
     */
    private boolean showShareEventsIcon = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 33 and later, back gestures go through this callback to back(). Older versions
        // use onBackPressed.
        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    this::back
            );
        }

        binding = ActivityEventsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActivityHelper.setUpWindow(this);

        // This must run before the panel checks below, which dereference mPanel.
        loadElementsFromIntent();

        // Starts with an empty query and no focus, so the keyboard does not open on entry.
        binding.svEvents.setQuery("", false);
        binding.svEvents.clearFocus();
        binding.svEvents.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

        //Cria o click que rola para o topo
        binding.fabScrollTopEvents.setOnClickListener(v ->{
                binding.rvEvents.smoothScrollToPosition(0);
                binding.fabScrollTopEvents.setVisibility(View.GONE);
            }
        );

        // While a fling settles, the button hides on a positive dy and otherwise shows unless the
        // list is already at the top. Outside a fling it is only hidden, never shown, when the top
        // is reached. Example: a fling with dy = -40 away from the top shows it, and the same dy
        // once canScrollVertically(-1) is false hides it.
        binding.rvEvents.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Enquanto a lista desliza, o botão só aparece ao rolar para cima
                if(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    //modifica a visibilidade do botão
                    if (dy > 0) {
                        binding.fabScrollTopEvents.setVisibility(View.GONE);
                    }

                    if(dy <=0){
                        if (!binding.rvEvents.canScrollVertically(-1)){
                            binding.fabScrollTopEvents.setVisibility(View.GONE);
                        }else{
                            binding.fabScrollTopEvents.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    if(dy <=0){
                        if (!binding.rvEvents.canScrollVertically(-1)){
                            binding.fabScrollTopEvents.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        if (mPanel.isPanelUsing5c() || (mPanel instanceof Amt8000) || mPanel instanceof Anm24Net) {
            // An Amt8000 whose panel already holds events shows them directly, with no database
            // wipe and no new translation.
            if (mPanel instanceof Amt8000 && mPanel.getEventsList() != null && !mPanel.getEventsList().isEmpty()) {
                onEventTranslated(mPanel.getEventsList());
                binding.pgLoadEvents.setVisibility(View.GONE);
                binding.svEvents.setVisibility(View.VISIBLE);
                showShareEventsIcon = true;
                invalidateOptionsMenu();
                return;
            }

            // The panel's stored events are wiped before translation starts. The list arrives through
            // onEventTranslated, and onTranslationCompleted saves it.
            if (!noNewEvents) {
                eventDao.deletarByReceptor(mPanel.getReceptor().getId());
                var translator = getTranslator(mPanel);
                translateEventsTask = new TranslateEventsTask(this, translator);
                // The task returns at once, and the list is built as translated events arrive.
                translateEventsTask.execute(uncodedEventsList);
                return;
            }
        }

        List<Event> eventsList;
        // Translated panels are read in insertion order (_id). The rest are read newest first by
        // date.
        if (mPanel.isPanelUsing5c() || mPanel instanceof Amt8000 || mPanel instanceof Anm24Net)
            eventsList = eventDao.getByReceptor(mPanel.getReceptor().getId(), "_id");
        else
            eventsList = eventDao.getByReceptor(mPanel.getReceptor().getId(), "data DESC");

        // The panel's list is the one that filterList searches and that back() clears.
        mPanel.setEventsList(eventsList);

        adapter = new EventsAdapter(this, eventsList, mPanel, mSocketController);
        binding.rvEvents.setLayoutManager(new LinearLayoutManager(this));
        binding.rvEvents.setAdapter(adapter);
        binding.rvEvents.setVisibility(View.VISIBLE);
        // With no item animator, the repeated single-item inserts during translation do not
        // animate.
        binding.rvEvents.setItemAnimator(null);
        binding.pgLoadEvents.setVisibility(View.GONE);
        binding.svEvents.setVisibility(View.VISIBLE);
        showShareEventsIcon = true;
        invalidateOptionsMenu();
    }

    /**
     * Filters the panel's full list, not the list shown, so each query starts again from all
     * events.
     */
    private void filterList(String newText) {
        // A failing pass is logged. An empty result leaves the current list shown and only shows
        // a snackbar.
        synchronized (mPanel.getEventsList()) {
            List<Event> filteredEvents = new ArrayList<>();
            while (true) {
                try {
                    mPanel.getEventsList()
                            .forEach(event -> {
                                if (eventMatchesConditions(newText, event)) {
                                    filteredEvents.add(event);
                                }
                            });
                    break;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    break;
                }
            }
            if (filteredEvents.isEmpty()) {
                Util.getSnackBar(binding.getRoot(), getString(R.string.events_search_no_events_found)).show();
            } else {
                adapter.setFilteredList(filteredEvents);
            }
        }
    }

    /**
     * Case-insensitive substring match on the message and on the optional partition, internal,
     * programmed and type fields. The message is read without a null check. An empty query matches
     * every event, since contains("") is true. Example: "ARM" matches a message "Armed partition
     * 1".
     */
    private boolean eventMatchesConditions(String newText, Event event) {
        return event.getMessage().toLowerCase().contains(newText.toLowerCase())
                || (event.getInternalEvent() != null && event.getInternalEvent().toLowerCase().contains(newText.toLowerCase()))
                || (event.getPartition() != null && event.getPartition().toLowerCase().contains(newText.toLowerCase()))
                || (event.getProgrammedEvent() != null && event.getProgrammedEvent().toLowerCase().contains(newText.toLowerCase()))
                || (event.getEventType() != null && (
                (event.getEventType().getType() != null && event.getEventType().getType().toLowerCase().contains(newText.toLowerCase()))
                        || (event.getEventType().getDescricao() != null && event.getEventType().getDescricao().toLowerCase().contains(newText.toLowerCase()))
                        || (event.getEventType().getEvento() != null && event.getEventType().getEvento().toLowerCase().contains(newText.toLowerCase()))
        ));
    }

    /**
     * Elc6012Net and Anm24Net get their own translators. An Amt8000 Lite or Pro with firmware 307
     * or higher gets the v307 translator, so a Pro at 306 falls to Translate8000Events like other
     * Amt8000s. Every other panel uses TranslateAmtEvents.
     */
    private Translator getTranslator(Painel panel) {
        if (panel instanceof Elc6012Net) {
            return new TranslateElc6012Events(this, panel, eventDao);
        } else if (panel instanceof Amt8000) {
            boolean is8000ProOrLiteV307OrLater = ((panel instanceof Amt8000Lite) || (panel instanceof Amt8000Pro)) && panel.getVersaoFirmware() >= 307;
            Translator translatorService;
            if (is8000ProOrLiteV307OrLater)
                translatorService = new Translate8000ProOrLiteV307Events(this, panel, eventDao);
            else
                translatorService = new Translate8000Events(this, panel, eventDao);
            return translatorService;
        } else if (panel instanceof Anm24Net) {
            return new Translate24NetEvents(this, panel, eventDao);
        }
        return new TranslateAmtEvents(this, panel, eventDao);
    }

    private void loadElementsFromIntent() {
        Intent intent = this.getIntent();
        mSocketController = new SocketController(new ShareDiagnosticServiceImpl(this));
        // The intent must carry extras. Only the presence of "noEvents" matters, not its value,
        // and when it is present "events" is not read.
        this.mReceiver = (Receptor) intent.getExtras().get("receptor");
        this.mPanel = (Painel) intent.getExtras().get("painel");
        if (intent.getExtras().containsKey("noEvents")) {
            this.noNewEvents = true;
        } else {
            this.uncodedEventsList = intent.getStringArrayListExtra("events");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShareEventStarted = false;
    }

    @Override
    public void onBackPressed() {
        try {
            back();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

        // Stops any task registered with TaskFactory whenever the activity leaves the screen.
        TaskFactory.cancelAllTasks();

        if (ActivityHelper.isAppInBackGround() && !isShareEventStarted) {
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
        if (showShareEventsIcon) {
            // Id 1 is the value onOptionsItemSelected matches to start sharing.
            MenuItem eventsItem = menu.add(0, 1, 0, null);
            eventsItem.setIcon(R.drawable.ic_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        final var id = item.getItemId();

        if (id == 1) {
            // Cancels a running translation before sharing, so only events already shown are sent.
            if (translateEventsTask != null)
                translateEventsTask.cancel();

            sendEmail();
            return true;
        } else if (id == android.R.id.home) {
            back();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEventTranslated(List<Event> eventList) {
        // Each call replaces the panel's list with the one given. The first call creates the
        // adapter; later calls only report an insert at the given list's last position.
        mPanel.setEventsList(eventList);
        if (adapter == null) {
            adapter = new EventsAdapter(this, eventList, mPanel, mSocketController);
            binding.rvEvents.setLayoutManager(new LinearLayoutManager(this));
            binding.rvEvents.setAdapter(adapter);
            binding.rvEvents.setVisibility(View.VISIBLE);
            binding.rvEvents.setItemAnimator(null);
        } else {
            adapter.notifyItemInserted(eventList.size() - 1);
        }
    }

    @Override
    public void onTranslationCompleted() {
        binding.pgLoadEvents.setVisibility(View.GONE);
        binding.svEvents.setVisibility(View.VISIBLE);
        showShareEventsIcon = true;
        invalidateOptionsMenu();

        // The copy is taken on the UI thread, so back() clearing the panel's list does not affect
        // the background save. A null list or a failed save ends in the catch, which resets the
        // download index.
        var eventsList = mPanel.getEventsList() != null ? new ArrayList<>(mPanel.getEventsList()) : null;
        new Thread(() -> {
            try {
                eventsList.forEach(eventDao::salvar);
            } catch (Exception e) {
                Download8000EventsServiceImpl.initialIndex = -1;
                Log.e(TAG, "", e);
            }
        }).start();
    }

    public void sendEmail() {
        // Shares what the adapter currently displays, so an active search filter limits what is
        // sent.
        new SendMessage(this).sendEmailEvents(adapter.getDisplayedEvents(), mReceiver);
    }

    private void back() {
        // Refreshes and then freezes the list before the panel's event list is cleared below while
        // the activity closes.
        if (adapter != null) adapter.notifyDataSetChanged();
        binding.rvEvents.suppressLayout(true);

        try {
            if (translateEventsTask != null) {
                // A translation still running resets the download index to -1 before it is
                // cancelled, so the next download reads the events again.
                if (translateEventsTask.getStatus() == AsyncTask.Status.RUNNING)
                    Download8000EventsServiceImpl.initialIndex = -1;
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

    private void segueMain() {
        try {
            Intent intent = new Intent(this, LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity in the
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // getParent() is non-null only when this activity is embedded in another one.
            if (getParent() != null) getParent().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

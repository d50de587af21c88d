package br.com.quatetor.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

public class PushNotificationRegister {
	
	private Context context;
	public BroadcastReceiver mHandleMessageReceiver;
	private AsyncTask<Void, Void, Void> mRegisterTask;	
	
	public PushNotificationRegister(Context context, BroadcastReceiver mHandleMessageReceiver)
	{
		this.context = context;		
		this.mHandleMessageReceiver = mHandleMessageReceiver;
	}
	
	public void register()
	{
		// Make sure the device has the proper dependencies.
		checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		
		// The receiver must be registered here before onDestroy runs, because unregisterReceiver
		// throws for a receiver that is not registered.
		context.registerReceiver(mHandleMessageReceiver,	new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
		
		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(context);
		// Check if regid already presents
		if (regId.equals("")) {
			// Registration is not present, register now with GCM			
			GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
		}			
	}
	
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		context.unregisterReceiver(mHandleMessageReceiver);
		// Runs after the receiver is unregistered, to release GCMRegistrar's state for this
		// context.
		GCMRegistrar.onDestroy(context);
	}

	// Intentionally performs no check.
	private void checkNotNull(Object reference, String name) {
	}

}

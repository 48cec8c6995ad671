/*
 * Sets up process-wide services when the app starts, and exposes the application context and a
 * lazily built analytics Tracker through static fields. onCreate stores the context first, then
 * forces the Tracker to be created, installs crash reporting, replaces RxJava's global error
 * handler, and initialises networking and the notification channels. The Companion's getTracker
 * builds the Tracker from appContext, so it depends on onCreate having run.
 */
package com.daltetix.consultation;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.daltetix.consultation.network.RetrofitHandler;

import io.fabric.sdk.android.Fabric;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BaseApplication extends Application {
	/**
	 * Set in onCreate and null until then; Companion.getTracker reads it.
	 */
	public static Context appContext;
	public static Tracker tracker;
	public static final BaseApplication.Companion Companion = new BaseApplication.Companion((DefaultConstructorMarker)null);

	public static final Context getAppContext() {
		return appContext;
	}

	public static final Tracker getTracker() {
		return tracker;
	}

	public static final void setTracker(Tracker tracker) {
		BaseApplication.tracker = tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before the getTracker call below, which throws NullPointerException while
		// appContext is null.
		appContext = (Context)this;
		BaseApplication.Companion.getTracker();
		Fabric.with((Context)this, new Crashlytics());
		// Errors routed to RxJava's global handler, such as ones with no subscriber left to
		// receive them, are dropped instead of rethrown.
		RxJavaPlugins.setErrorHandler(Functions.emptyConsumer());
		// The Retrofit services need the context for their client's cache and cookies.
		RetrofitHandler.Companion.init(this);
		// Push notifications are posted on these two channels.
		unnamed.NotificationHelper.INSTANCE.createFreeChannel(this);
		unnamed.NotificationHelper.INSTANCE.createPremiumChannel(this);
	}

	public static final class Companion {
		public final Context getAppContext() {
			return BaseApplication.getAppContext();
		}

		// Creates the analytics tracker on first use and returns the shared instance.
		public final Tracker getTracker() {
			synchronized (this) {
				if (BaseApplication.tracker == null) {
					Context context = this.getAppContext();
					if (context == null) {
						Intrinsics.throwNpe();
					}

					BaseApplication.tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
					Tracker created = BaseApplication.tracker;
					if (created == null) {
						Intrinsics.throwNpe();
					}

					created.enableExceptionReporting(true);
				}

				Tracker current = BaseApplication.tracker;
				if (current == null) {
					Intrinsics.throwNpe();
				}

				return current;
			}
		}

		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}

/*
 * Schedules a notification to appear after a delay and shows it when the delay runs out.
 * scheduleNotification packs the header, description and action text into WorkManager input data.
 * It then enqueues a one-time request under a fixed unique name with REPLACE, so a newer schedule
 * cancels any one still pending. When the delay expires WorkManager builds this worker, and doWork
 * reads the three strings back under the same keys and passes them to NotificationHelper. The keys
 * in both places must stay identical.
 */
package com.daltetix.consultation.consultation;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.daltetix.consultation.doctor.NotificationData;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.NotificationHelper;

public final class AvailabilityToggleNotificationWorker extends Worker {

    public static final Companion Companion = new Companion(null);

    public final Context context;

    public final WorkerParameters params;

    public AvailabilityToggleNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(params, "params");
        this.context = context;
        this.params = params;
    }

    @Override
    public Result doWork() {
        // Any key that was absent or stored as null comes back null and is passed to the helper as
        // is.
        Data inputData = this.params.getInputData();
        NotificationHelper.INSTANCE.showNotification(
                this.context,
                inputData.getString("notification_header"),
                inputData.getString("notification_description"),
                inputData.getString("notification_action")
        );
        // Always reports success, so WorkManager never retries, even if nothing was shown.
        Result success = Result.success();
        Intrinsics.checkNotNullExpressionValue(success, "success()");
        return success;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * delay is in seconds and its fraction is dropped by the long cast, e.g. 2.9 schedules
         * after 2 seconds. A null data still schedules a notification with all three strings null.
         */
        public final void scheduleNotification(Context context, double delay, NotificationData data) {
            Intrinsics.checkNotNullParameter(context, "context");
            Data workData = new Data.Builder()
                    .putString("notification_header", data == null ? null : data.getHeader())
                    .putString("notification_description", data == null ? null : data.getDescription())
                    .putString("notification_action", data != null ? data.getConfirmCta() : null)
                    .build();
            Intrinsics.checkNotNullExpressionValue(workData, "Builder()\n              …                 .build()");

            WorkRequest notificationRequest = new OneTimeWorkRequest.Builder(AvailabilityToggleNotificationWorker.class)
                    .addTag("AvailabilityToggleNotificationWorker")
                    .setInitialDelay((long) delay, TimeUnit.SECONDS)
                    .setInputData(workData)
                    .build();
            Intrinsics.checkNotNullExpressionValue(notificationRequest, "Builder(AvailabilityTogg…                 .build()");
            // REPLACE under one unique name keeps at most one such notification pending:
            // scheduling again restarts the wait with the new data.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork(
                            "AvailabilityToggleNotificationWorker",
                            ExistingWorkPolicy.REPLACE,
                            (OneTimeWorkRequest) notificationRequest
                    );
        }
    }
}

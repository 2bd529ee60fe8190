/*
 * Stand-in for Google Pay: hands a finished task's outcome to the activity's onActivityResult under the
 * given request code (RESULT_ERROR with the failure status when the task failed).
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS_CODE = "status_code", EXTRA_STATUS_MESSAGE = "status_message";

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(t -> {
            Intent data = new Intent();
            int resultCode = Activity.RESULT_OK;
            // Every failure becomes RESULT_ERROR here, while Google Pay's helper first starts the
            // resolution of a failure that carries one.
            if (!t.isSuccessful()) {
                Status status = t.getException() instanceof ApiException
                        ? ((ApiException) t.getException()).getStatus() : Status.RESULT_INTERNAL_ERROR;
                data.putExtra(EXTRA_STATUS_CODE, status.getStatusCode()).putExtra(EXTRA_STATUS_MESSAGE, status.getStatusMessage());
                resultCode = RESULT_ERROR;
            } else if (t.getResult() instanceof PaymentData) {
                data.putExtra(PaymentData.EXTRA, ((PaymentData) t.getResult()).toJson());
            }
            try {
                activity.createPendingResult(requestCode, data, PendingIntent.FLAG_IMMUTABLE).send(activity, resultCode, data);
            } catch (PendingIntent.CanceledException ignored) {
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_STATUS_CODE)) return null;
        return new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0), data.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}

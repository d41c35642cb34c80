// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks for permissions through
// the activity's permission request and emits true when all were granted.
package com.tbruyelle.rxpermissions2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private final ActivityResultLauncher<String[]> launcher;
    private ObservableEmitter<Boolean> pending;

    /** Must be made before the activity is started, as in onCreate. */
    public RxPermissions(FragmentActivity activity) {
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            pending = emitter;
            launcher.launch(permissions);
        });
    }

    private void onResult(Map<String, Boolean> result) {
        boolean granted = !result.isEmpty() && !result.containsValue(false);
        if (pending != null) {
            pending.onNext(granted);
            pending.onComplete();
        }
    }
}

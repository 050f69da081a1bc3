// Stand-in for RxPermissions 0.9.x (com.github.tbruyelle:rxpermissions): not served by the registry; only the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/** Headless fragment that requests permissions and hands each result to the waiting subscriber. */
@SuppressWarnings("deprecation")
public class RxPermissionsFragment extends Fragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private final List<ObservableEmitter<Boolean>> pending = new ArrayList<>();

    public RxPermissionsFragment() {
    }

    void request(String[] permissions, ObservableEmitter<Boolean> result) {
        pending.add(result);
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE || pending.isEmpty()) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        ObservableEmitter<Boolean> result = pending.remove(0);
        result.onNext(granted);
        result.onComplete();
    }
}

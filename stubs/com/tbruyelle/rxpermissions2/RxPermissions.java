package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/*
 * RxPermissions replacement (on RxJava2): asks the host for each permission that is not yet
 * granted, through a headless child fragment, and emits one Permission per name asked for
 * (already granted ones at once), then completes. Results arrive on the main thread.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsRequest";

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Requests the permissions and emits one result for each, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> request(permissions));
    }

    private Observable<Permission> request(String[] permissions) {
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                    == PackageManager.PERMISSION_GRANTED) {
                results.add(Observable.just(new Permission(permission, true, false)));
            } else {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            PublishSubject<Permission> subject = PublishSubject.create();
            results.add(subject);
            requestFragment().ask(missing.toArray(new String[0]), subject);
        }
        return Observable.concat(results);
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = fragment.getChildFragmentManager();
        RequestFragment request = (RequestFragment) manager.findFragmentByTag(TAG);
        if (request == null) {
            request = new RequestFragment();
            manager.beginTransaction().add(request, TAG).commitNow();
        }
        return request;
    }

    /** Headless fragment that holds the pending requests and receives their results. */
    public static class RequestFragment extends Fragment {

        private final List<String[]> asked = new ArrayList<>();
        private final List<PublishSubject<Permission>> pending = new ArrayList<>();

        void ask(String[] permissions, PublishSubject<Permission> subject) {
            asked.add(permissions);
            pending.add(subject);
            // The index of the request is its request code.
            requestPermissions(permissions, pending.size() - 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode < 0 || requestCode >= pending.size() || pending.get(requestCode) == null) {
                return;
            }
            PublishSubject<Permission> subject = pending.get(requestCode);
            pending.set(requestCode, null);
            // An interrupted request gives empty arrays: every permission asked for counts as denied.
            for (String permission : asked.get(requestCode)) {
                boolean granted = false;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (permissions[i].equals(permission)) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                subject.onNext(new Permission(permission, granted,
                        !granted && shouldShowRequestPermissionRationale(permission)));
            }
            subject.onComplete();
        }
    }
}

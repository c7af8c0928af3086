// Stand-in for the RxPermissions library, RxJava 1 line (served by no registry): asks Android for
// run-time permissions and emits the answers as rx.Observables. Permissions already granted (or
// any, before API 23) answer at once; the others are asked through a headless fragment added to
// the activity, whose onRequestPermissionsResult emits them. Subscribe on the main thread.
// (Under Robolectric the ask is a started activity for result with action
// android.content.pm.action.REQUEST_PERMISSIONS; shadowOf(activity).receiveResult(thatIntent,
// RESULT_OK, data with the extras android.content.pm.extra.REQUEST_PERMISSIONS_NAMES/_RESULTS)
// answers it.)
package com.tbruyelle.rxpermissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new Func1<List<Permission>, Boolean>() {
            @Override
            public Boolean call(List<Permission> answers) {
                for (Permission answer : answers) {
                    if (!answer.granted) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** One Permission per name, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Func0<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                List<Observable<Permission>> answers = new ArrayList<Observable<Permission>>();
                List<String> toAsk = new ArrayList<String>();
                PermissionsFragment fragment = null;
                for (String permission : permissions) {
                    if (isGranted(permission)) {
                        answers.add(Observable.just(new Permission(permission, true, false)));
                    } else {
                        if (fragment == null) {
                            fragment = fragment();
                        }
                        answers.add(fragment.subject(permission));
                        toAsk.add(permission);
                    }
                }
                if (fragment != null) {
                    fragment.ask(toAsk.toArray(new String[toAsk.size()]));
                }
                return Observable.concat(Observable.from(answers));
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that asks for permissions and emits each answer to its subject. */
    @TargetApi(Build.VERSION_CODES.M)
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final Map<String, ReplaySubject<Permission>> subjects = new HashMap<String, ReplaySubject<Permission>>();

        synchronized Observable<Permission> subject(String permission) {
            ReplaySubject<Permission> subject = subjects.get(permission);
            if (subject == null) {
                subject = ReplaySubject.create();
                subjects.put(permission, subject);
            }
            return subject;
        }

        void ask(String[] permissions) {
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                ReplaySubject<Permission> subject;
                synchronized (this) {
                    subject = subjects.remove(permissions[i]);
                }
                if (subject != null) {
                    boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    subject.onNext(new Permission(permissions[i], granted,
                            !granted && shouldShowRequestPermissionRationale(permissions[i])));
                    subject.onCompleted();
                }
            }
        }
    }
}

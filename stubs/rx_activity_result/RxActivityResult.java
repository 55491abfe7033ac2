// Stand-in for the rx_activity_result library (not served): starts an intent for a result from a headless fragment.
package rx_activity_result;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import rx.Observable;
import rx.Subscriber;

public class RxActivityResult {

    private RxActivityResult() {
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static class Builder<T extends Activity> {

        private final T activity;

        Builder(T activity) {
            this.activity = activity;
        }

        /**
         * On subscribe, starts the intent; emits one Result when the started activity answers.
         */
        public Observable<Result<T>> startIntent(final Intent intent) {
            return Observable.create(subscriber -> {
                ResultFragment<T> fragment = new ResultFragment<>();
                fragment.activity = activity;
                fragment.intent = intent;
                fragment.subscriber = subscriber;
                try {
                    FragmentManager fm = activity.getFragmentManager();
                    fm.beginTransaction().add(fragment, null).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                } catch (RuntimeException e) {
                    subscriber.onError(e);
                }
            });
        }
    }

    public static class ResultFragment<T extends Activity> extends Fragment {

        private static final int REQUEST_CODE = 1;

        T activity;
        Intent intent;
        Subscriber<? super Result<T>> subscriber;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || subscriber == null) {
                return;
            }
            Subscriber<? super Result<T>> s = subscriber;
            subscriber = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            s.onNext(new Result<>(activity, resultCode, data));
            s.onCompleted();
        }
    }
}

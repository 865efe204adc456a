// Stand-in for androidx.room:room-rxjava2:2.2.5 (not served): what Room 2.2.5's generated DAOs call.
package androidx.room;

import io.reactivex.Single;
import java.util.concurrent.Callable;

public class RxRoom {
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}

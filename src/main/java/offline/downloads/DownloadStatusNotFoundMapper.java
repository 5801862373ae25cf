/*
 * Turns an Optional download status into a Single: a present value is emitted as is, while an
 * empty one becomes a Single that fails with EntityNotFoundException naming videoId.
 */
package offline.downloads;

import app.prefs.AppHelpers;

import com.brightcove.player.data.Optional;
import com.brightcove.player.exception.EntityNotFoundException;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleError;

public final class DownloadStatusNotFoundMapper implements Function {
    public final String videoId;

    @Override
    public final Object apply(Object o) {
        String videoId = this.videoId;

        Optional optional = (Optional)o;
        Object value;

        if(optional.isPresent()) {
            value = Single.just(optional.get());
        } else {
            EntityNotFoundException e = new EntityNotFoundException(AppHelpers.buildMessage(
                "DownloadStatus from videoId[ ", videoId, "] was not found"
            ));

            // justCallable hands back the same exception object, so every subscriber to this
            // Single gets that one instance.
            value = new SingleError(Functions.justCallable(e));
        }

        return value;
    }

    public DownloadStatusNotFoundMapper(String videoId) {
        this.videoId = videoId;
    }
}

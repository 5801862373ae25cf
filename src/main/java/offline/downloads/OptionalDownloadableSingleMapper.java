/*
 * Shared stateless mapper turning an Optional into a Single: a present value is emitted as is, and
 * an empty one gives a Single that fails with EntityNotFoundException "Error creating media
 * downloadable".
 */
package offline.downloads;

import com.brightcove.player.data.Optional;
import com.brightcove.player.exception.EntityNotFoundException;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleError;

public final class OptionalDownloadableSingleMapper implements Function {
    public final static OptionalDownloadableSingleMapper INSTANCE = new OptionalDownloadableSingleMapper();

    @Override
    public final Object apply(Object o) {
        Optional optional = (Optional)o;

        Object result;

        if(optional.isPresent()) {
            result = Single.just(optional.get());
        } else {
            EntityNotFoundException e = new EntityNotFoundException("Error creating media downloadable");

            // Each subscriber to this Single receives the same exception instance.
            result = new SingleError(Functions.justCallable(e));
        }

        return result;
    }
}

/*
 * Shared stateless mapper: a present Optional becomes a Single emitting its value, and an empty
 * one becomes a Single failing with EntityNotFoundException "Error creating media downloadable".
 */
package offline.downloads;

import com.brightcove.player.data.Optional;
import com.brightcove.player.exception.EntityNotFoundException;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleError;

public final class OptionalMediaDownloadableMapper implements Function {
    public final static OptionalMediaDownloadableMapper INSTANCE = new OptionalMediaDownloadableMapper();

    @Override
    public final Object apply(Object o) {
        Optional optional = (Optional)o;

        Object value;

        if(optional.isPresent()) {
            value = Single.just(optional.get());
        } else {
            EntityNotFoundException e = new EntityNotFoundException("Error creating media downloadable");
            // justCallable returns one exception object, so every subscriber sees that same
            // instance.
            value = new SingleError(Functions.justCallable(e));
        }

        return value;
    }
}

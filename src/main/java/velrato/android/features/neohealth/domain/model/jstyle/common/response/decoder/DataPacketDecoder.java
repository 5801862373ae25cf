package velrato.android.features.neohealth.domain.model.jstyle.common.response.decoder;

/**
 * Turns answer packets of the band into a model. The band writes dates and counters in binary
 * coded decimal: 0x18 stands for 18.
 */
public abstract class DataPacketDecoder<T> {

    public static int decodeByte(byte value) {
        return ((value >> 4) & 0x0F) * 10 + (value & 0x0F);
    }
}

/*
 * Folds a list of device data packets into one DetailedActivityForDay. Packets are read in list
 * order: the first packet carrying a date fixes the day, and later dates are ignored. Each packet
 * whose first byte is 67 and whose seventh byte is -1 adds 15 minutes, counted as intense when its
 * period index byte is 72 or more and as moderate otherwise. If no packet carries a date, the
 * result's date stays null.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.response.decoder;

import velrato.android.common.data.unit.Timestamp;
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.DetailedActivityForDay;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class DetailedActivityForDayDecoder extends DataPacketDecoder<DetailedActivityForDay> {

    @Inject
    public DetailedActivityForDayDecoder() {
    }

    public DetailedActivityForDay decode(List<Packet> dataPackets) {
        Timestamp date = null;
        int intensePeriodMinutes = 0;
        int moderatePeriodMinutes = 0;

        for (int i = 0; i < dataPackets.size(); i++) {
            Packet dataPacket = dataPackets.get(i);
            byte[] dataInBytes = dataPacket.data;

            // The raw byte is signed, so only values up to 127 can match the 67 checked below.
            int identifier = dataInBytes[0];

            int year = 2000 + DataPacketDecoder.decodeByte(dataInBytes[2]);
            int month = DataPacketDecoder.decodeByte(dataInBytes[3]);
            int day = DataPacketDecoder.decodeByte(dataInBytes[4]);

            // A date counts as missing only when year byte is 0, month is at most 1 and day is 0.
            // For example, bytes 0,1,0 are treated as unset, while 0,1,5 gives the 5th of January
            // 2000.
            boolean dateSet = year != 2000 || month > 1 || day > 0;

            if (dateSet) {
                if (date == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    // Calendar months are zero-based, so a device month of 3 becomes 2 (March).
                    // Hour, minute and second keep the current clock time from getInstance.
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    date = Timestamp.factory.fromMillis(calendar.getTimeInMillis());
                }
            }

            int periodIndex = dataInBytes[5];
            // A byte of 0xFF reads as -1 in Java, so this tests for all bits set.
            boolean finalPeriod = dataInBytes[6] == -1;

            // Packets with any other identifier still feed the date above but add no minutes.
            if (identifier == 67) {
                if(finalPeriod) {
                    // periods from index 72 on count as intense
                    if (periodIndex >= 72) {
                        intensePeriodMinutes += 15;
                    } else {
                        moderatePeriodMinutes += 15;
                    }
                }
            }
        }

        return new DetailedActivityForDay(date, moderatePeriodMinutes, intensePeriodMinutes);
    }
}

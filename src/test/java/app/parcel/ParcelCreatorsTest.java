/*
 * Checks that the parcelable request and key types read back what they wrote, and that two value
 * types are read back as their existing constants. written writes a value and rewinds, so a
 * CREATOR can read it from the start. An unknown code or name makes the creator throw a
 * RuntimeException whose cause is the type's own exception.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParcelCreatorsTest {
    private static Parcel written(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without rewinding, the creator would begin reading at the end of the written data.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void requestsAndKeysSurviveAParcel() {
        ByteBundle request = ByteBundle.CREATOR.createFromParcel(written(new ByteBundle(1, "V2", new byte[] {1, 2}, "https://app.example")));
        assertEquals(1, request.version);
        assertEquals("V2", request.protocol);
        assertArrayEquals(new byte[] {1, 2}, request.challenge);
        assertEquals("https://app.example", request.appId);

        // A TransportBundle nested in a ParcelableWrapper keeps both its transport list, in the
        // same order, and its bytes through the wrapper's parcel.
        TransportBundle handle = new TransportBundle(1, new byte[] {9}, "V2", Arrays.asList(Transport.USB, Transport.NFC));
        ParcelableWrapper key = ParcelableWrapper.CREATOR.createFromParcel(written(new ParcelableWrapper(handle, "challenge", "app")));
        assertEquals(Arrays.asList(Transport.USB, Transport.NFC), key.keyHandle.transports);
        assertArrayEquals(new byte[] {9}, key.keyHandle.bytes);
        assertEquals("challenge", key.challenge);

        // The third ChannelInfo argument is null here, and type and stringValue still come back as
        // written.
        ChannelInfo channel = ChannelInfo.CREATOR.createFromParcel(written(new ChannelInfo(1, "id", null)));
        assertEquals(1, channel.type);
        assertEquals("id", channel.stringValue);
    }

    @Test
    public void bareValuesAreReadByTheirCodeOrName() {
        // assertSame shows the creator returns the existing constant, not a new object that merely
        // looks equal.
        assertSame(ChannelInfo.ValueType.STRING, ChannelInfo.ValueType.CREATOR.createFromParcel(written(ChannelInfo.ValueType.STRING)));
        assertSame(StringValue.V2, StringValue.CREATOR.createFromParcel(written(StringValue.V2)));
        // The parcel holds an int and then a string. The type creator is expected to consume the
        // int 42, leaving "V9" as the next value for the version creator below, so the two reads
        // depend on this order.
        Parcel unknown = Parcel.obtain();
        unknown.writeInt(42);
        unknown.writeString("V9");
        unknown.setDataPosition(0);
        try {
            ChannelInfo.ValueType.CREATOR.createFromParcel(unknown);
            // AssertionError is an Error, not a RuntimeException, so it passes the catch below and
            // fails the test if the read succeeds.
            throw new AssertionError("type 42 was read");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ChannelInfo.ChannelInfoException);
        }
        try {
            StringValue.CREATOR.createFromParcel(unknown);
            throw new AssertionError("version V9 was read");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof StringValue.StringValueException);
        }
    }
}

/*
 * Example: a Gen2 inventory through the library, printing each tag row in hex.
 * After mvn -B package: java -cp "target/classes:target/lib/*" examples/ReadTags.java HOST PORT
 */
import com.norlenor.uhf.MR6100API;

import org.apache.commons.codec.binary.Hex;

/**
 * Expects a host and a port in args; a missing one throws ArrayIndexOutOfBoundsException, and a
 * port that is not a number throws NumberFormatException, before any connection is tried.
 */
public class ReadTags {

	public static void main(String[] args) throws Exception {
		MR6100API reader = new MR6100API();
		if (!reader.TcpConnectReader(args[0], Integer.parseInt(args[1]))) {
			System.err.println("no reader at " + args[0] + ":" + args[1]);
			return;
		}
		reader.Gen2MultiTagInventory();
		// The buffer is read while the inventory is still running, before it is stopped. Each row
		// prints as lowercase hex with no separators.
		for (byte[] row : reader.GetTagData()) {
			System.out.println(Hex.encodeHexString(row));
		}
		reader.Gen2MultiTagInventoryStop();
		reader.TcpCloseConnect();
	}
}

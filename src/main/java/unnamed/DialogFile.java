package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

/** A key/value file (DataInputStream): short count, then count pairs of UTF key and UTF value. */
public final class DialogFile {
	private Hashtable values = new Hashtable();

	public DialogFile(String path) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
			for (int n = in.readShort(); n > 0; n--) {
				values.put(in.readUTF(), in.readUTF());
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getValue(String key) {
		return (String) values.get(key);
	}
}

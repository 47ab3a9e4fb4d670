import java.io.DataInputStream;
import java.io.IOException;

final class Descriptor {
  private short code;

  private byte kind;

  private byte group;

  private byte slot;

  private KanaReading[] primaryItems;

  private String[] names;

  private KanaReading[] secondaryItems;

  public Descriptor() {}

  public final String toString2() { 
    // Joins names with ", ", so {"a", "b"} gives "a, b".
    if (names == null)
      return null;
    StringBuffer ret_val = new StringBuffer();
    for(int i=0;i<names.length;i++) {
    ret_val.append(names[i] + ((i == names.length -1) ? "" : ", "));
    }
    return ret_val.toString();
  }
  
  public final int readFrom(DataInputStream dis) throws IOException {
    // fixed header: code, kind, group, slot and the three count bytes
    int size = 8;
    code = dis.readShort();
    kind = dis.readByte();
    group = dis.readByte();
    slot = dis.readByte();
    // Counts are unsigned bytes, so each list holds 0 to 255 entries; a count of zero leaves the
    // array null rather than empty.
    int count = dis.readUnsignedByte();
    primaryItems = count > 0 ? new KanaReading[count] : null;
    for (int i = 0; i < count; i++) {
      primaryItems[i] = new KanaReading(null);
      primaryItems[i].readFrom(dis);
    }
    // Secondary items follow the primary ones in the stream, so this read order must stay fixed.
    count = dis.readUnsignedByte();
    secondaryItems = count > 0 ? new KanaReading[count] : null;
    for (int i = 0; i < count; i++) {
      secondaryItems[i] = new KanaReading(null);
      secondaryItems[i].readFrom(dis);
    }
    count = dis.readUnsignedByte();
    names = count > 0 ? new String[count] : null;
    for (int i = 0; i < count; i++) {
      // Each name is prefixed by its own one-byte length.
      int len = dis.readUnsignedByte();
      byte[] bytes = new byte[len];
      dis.readFully(bytes);
      names[i] = new String(bytes);
    }
    // each entry adds its own length plus one length byte
    Descriptor a = this;
    if (a.primaryItems != null) {
      for (int i = 0; i < a.primaryItems.length; i++) {
          size += (a.primaryItems[i].length()+1);
      }
    }
    if (a.secondaryItems != null) {
        for (int i = 0; i < a.secondaryItems.length; i++) {
            size += (a.secondaryItems[i].length()+1);
        }
    }
    if (a.names != null) {
      for (int i = 0; i < a.names.length; i++) {
          size += (a.names[i].getBytes().length+1);
      }
    }
    return size;
  }

  /**
   * Equal only when the header fields and every name agree in the same order; the item lists are
   * not compared.
   */
  public final boolean matches(Descriptor ad) {
    if (code == ad.code && getKind() == ad.getKind() && slot == ad.slot &&
        group == ad.group) {
        String[] an = ad.names;
        if (names == null || an == null)
            return names == an;
        if (names.length != an.length) {
            return false;
        }
        for (int i = 0; i < an.length; i++) {
          if (an[i].compareTo(names[i]) != 0) {
            return false;
          }
        }
        return true;
    }
    return false;
  }

  public final short getCode() {
    return code;
  }

  public final short getKind() {
    // Widens the signed byte to its unsigned value, so a stored -1 reads as 255; matches compares
    // kinds through this.
    return (kind < 0 ? (short)(kind+256) : kind);
  }

  public final byte getGroup() { return group; }

  public final byte getSlot() { return slot; }

  public final KanaReading[] getPrimaryItems() { return primaryItems; }

  public final KanaReading[] getSecondaryItems() { return secondaryItems; }

  public final String[] getNames() { return names; }
}

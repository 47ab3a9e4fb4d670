import java.io.DataInputStream;
import java.io.IOException;

final class Descriptor {
  private short code;

  private byte radical;

  private byte strokes;

  private byte grade;

  private KanaReading[] readings;

  private String[] meanings;

  private KanaReading[] nanori;

  public Descriptor() {}

  public final String joinedMeanings() { 
    // Joins meanings with ", ", so {"a", "b"} gives "a, b".
    if (meanings == null)
      return null;
    StringBuffer buf = new StringBuffer();
    for(int i=0;i<meanings.length;i++) {
    buf.append(meanings[i] + ((i == meanings.length -1) ? "" : ", "));
    }
    return buf.toString();
  }
  
  public final int readFrom(DataInputStream dis) throws IOException {
    // fixed header: code, radical, strokes, grade and the three count bytes
    int size = 8;
    code = dis.readShort();
    radical = dis.readByte();
    strokes = dis.readByte();
    grade = dis.readByte();
    // Counts are unsigned bytes, so each list holds 0 to 255 entries; a count of zero leaves the
    // array null rather than empty.
    int count = dis.readUnsignedByte();
    readings = count > 0 ? new KanaReading[count] : null;
    for (int i = 0; i < count; i++) {
      readings[i] = new KanaReading(null);
      readings[i].readFrom(dis);
    }
    // Nanori follow the readings in the stream, so this read order must stay fixed.
    count = dis.readUnsignedByte();
    nanori = count > 0 ? new KanaReading[count] : null;
    for (int i = 0; i < count; i++) {
      nanori[i] = new KanaReading(null);
      nanori[i].readFrom(dis);
    }
    count = dis.readUnsignedByte();
    meanings = count > 0 ? new String[count] : null;
    for (int i = 0; i < count; i++) {
      // Each meaning is prefixed by its own one-byte length.
      int len = dis.readUnsignedByte();
      byte[] bytes = new byte[len];
      dis.readFully(bytes);
      meanings[i] = new String(bytes);
    }
    // each entry adds its own length plus one length byte
    if (readings != null) {
      for (int i = 0; i < readings.length; i++) {
          size += (readings[i].length()+1);
      }
    }
    if (nanori != null) {
        for (int i = 0; i < nanori.length; i++) {
            size += (nanori[i].length()+1);
        }
    }
    if (meanings != null) {
      for (int i = 0; i < meanings.length; i++) {
          size += (meanings[i].getBytes().length+1);
      }
    }
    return size;
  }

  /**
   * Equal only when the header fields and every name agree in the same order; the item lists are
   * not compared.
   */
  public final boolean matches(Descriptor ad) {
    if (code == ad.code && getRadical() == ad.getRadical() && grade == ad.grade &&
        strokes == ad.strokes) {
        String[] an = ad.meanings;
        if (meanings == null || an == null)
            return meanings == an;
        if (meanings.length != an.length) {
            return false;
        }
        for (int i = 0; i < an.length; i++) {
          if (an[i].compareTo(meanings[i]) != 0) {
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

  public final short getRadical() {
    // Widens the signed byte to its unsigned value, so a stored -1 reads as 255; matches compares
    // radicals through this.
    return (radical < 0 ? (short)(radical+256) : radical);
  }

  public final byte getStrokes() { return strokes; }

  public final byte getGrade() { return grade; }

  public final KanaReading[] getReadings() { return readings; }

  public final KanaReading[] getNanori() { return nanori; }

  public final String[] getMeanings() { return meanings; }
}

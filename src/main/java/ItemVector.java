/*
 * Declares a Vector subtype that adds no members and so behaves as a plain Vector.
 */
import java.util.Vector;

public final class ItemVector extends Vector
{
}

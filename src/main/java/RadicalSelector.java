/*
 * Presents a form for picking one radical: a row of group icons followed by the glyph items of the
 * group now shown, with the chosen glyph drawn in red. The choice is kept in setting 6 as a
 * 1-based row number into radicalTable, with 0 meaning none. strokeCounts splits the table rows
 * into consecutive runs, and groupStarts splits those runs into four groups. groupOffset and
 * groupSize turn a group number into the row range that selectGroup, itemForIndex and
 * commandAction all share. Clicking a group icon swaps the glyph items, and clicking a glyph
 * toggles it as the choice.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class RadicalSelector extends NavigableForm implements ItemCommandListener {

    private Command selectCommand;
    private ImageItem[] radicalItems;
    private ImageItem[] groupItems;
    private int currentGroup;

    /**
     * Each row is {glyph code, radical number}, and several rows may share a radical number. Rows
     * are addressed by position, so reordering them changes which radical a stored selection
     * means.
     */
    private static final short[][] radicalTable = {
        // Each entry pairs a glyph code with its radical number.
        {1485, 1}, {34, 2}, {4423, 3}, {421, 4}, {1618, 5}, {4430, 6}, {3560, 7}, {4438, 8}, {2864, 9}, {1626, 9}, {4421, 9}, {4536, 10},
        {3571, 11}, {3677, 12}, {4547, 13}, {4555, 14}, {4561, 15}, {4571, 16}, {4576, 17}, {3448, 18}, {1787, 18}, {4276, 19}, {4622, 20}, {4629, 21},
        {4630, 22}, {2660, 24}, {3993, 25}, {4644, 26}, {4649, 27}, {4656, 28}, {4031, 29}, {2349, 162}, {2254, 30}, {4787, 31}, {3441, 32}, {2489, 33},
        {4866, 34}, {4163, 36}, {3172, 37}, {2718, 38}, {2493, 39}, {4950, 40}, {2916, 41}, {2739, 42}, {2741, 42}, {4974, 43}, {4976, 44}, {4986, 45}, {2462, 46},
        {2991, 47}, {5044, 47}, {2264, 48}, {5046, 49}, {4047, 49}, {2023, 50}, {1804, 51}, {5067, 52}, {5069, 53}, {5089, 54}, {5091, 55}, {5096, 56}, {1940, 57},
        {5107, 58}, {447, 58}, {5108, 58}, {5111, 59}, {5113, 60}, {3974, 61}, {5272, 64}, {2664, 85}, {3705, 94}, {6651, 140}, {3961, 163}, {7415, 170}, {2839, 61},
        {5390, 61}, {5258, 62}, {2206, 63}, {2611, 64}, {2500, 65}, {5386, 66}, {5387, 66}, {3877, 67}, {3428, 68}, {2025, 69}, {3946, 70}, {5416, 71}, {5417, 71},
        {3569, 72}, {5460, 73}, {2145, 74}, {4099, 75}, {2138, 76}, {2506, 77}, {5677, 78}, {5692, 79}, {3929, 80}, {5696, 80}, {3735, 81}, {4092, 82}, {2508, 83},
        {5706, 84}, {2888, 85}, {1645, 86}, {5482, 86}, {3351, 87}, {3826, 88}, {5932, 89}, {5934, 90}, {3903, 91}, {1668, 92}, {1956, 93}, {2165, 94}, {1603, 96},
        {4302, 113}, {4346, 125}, {4353, 130}, {2189, 95}, {2017, 96}, {1530, 97}, {1789, 98}, {1822, 99}, {2937, 100}, {4184, 101}, {3419, 102}, {3764, 103}, {6058, 104},
        {6111, 105}, {3653, 106}, {3738, 107}, {2457, 108}, {4101, 109}, {4064, 110}, {4121, 111}, {2961, 112}, {2545, 113}, {6230, 114}, {1648, 115}, {2141, 116},
        {4238, 117}, {6494, 122}, {2704, 145}, {3256, 118}, {3891, 119}, {2512, 120}, {1829, 121}, {6491, 122}, {4186, 123}, {1512, 124}, {4346, 125}, {2546, 126},
        {6533, 127}, {2547, 128}, {6555, 129}, {3566, 130}, {2548, 132}, {2517, 133}, {1520, 134}, {2982, 135}, {3011, 136}, {2645, 137}, {2366, 138}, {2826, 139},
        {6650, 140}, {6807, 141}, {3273, 142}, {2143, 143}, {2307, 144}, {1474, 145}, {2943, 146}, {2854, 131}, {2172, 147}, {1740, 148}, {2193, 149}, {3206, 150},
        {3483, 151}, {7070, 152}, {7073, 153}, {1704, 154}, {2967, 155}, {3093, 156}, {3114, 157}, {2859, 158}, {2591, 159}, {2860, 160}, {3199, 161}, {4159, 163},
        {3528, 164}, {3713, 165}, {4233, 166}, {3665, 199}, {2039, 167}, {3314, 168}, {4112, 169}, {3835, 170}, {4305, 171}, {7443, 172}, {1514, 173}, {2949, 174},
        {3748, 175}, {2951, 210}, {4085, 176}, {1746, 177}, {7499, 178}, {3574, 179}, {1624, 180}, {3892, 181}, {3846, 182}, {3749, 183}, {2828, 184}, {2620, 185},
        {2320, 186}, {3618, 187}, {2347, 188}, {2321, 189}, {7604, 190}, {7621, 191}, {7627, 192}, {7628, 193}, {1899, 194}, {4250, 212}, {1970, 195}, {3316, 196},
        {7742, 197}, {2552, 198}, {7753, 199}, {4014, 200}, {1900, 213}, {1608, 201}, {1927, 202}, {2340, 203}, {7774, 204}, {7777, 205}, {3387, 206}, {2222, 207},
        {3052, 208}, {3760, 209}, {6788, 210}, {2528, 211}, {4251, 212}, {7800, 213}, {7801, 214}
    };
    /**
     * Each value is the number of consecutive radicalTable rows in one run. For example, group 0
     * covers runs 0 to 2, which is 6+26+42 = 74 rows.
     */
    private static final short[] strokeCounts = { 6, 26, 42, 43, 25, 28, 21, 10, 11, 9, 7, 4, 4, 2, 1, 2, 1 };
    /**
     * Holds the first run of each group, with the last group running to the end of strokeCounts.
     * The group offsets work out to 0, 74, 142 and 212 rows.
     */
    private static final byte[] groupStarts = { 0, 3, 5, 9 };

    RadicalSelector(MEdict eDict, Item returnItem) {
        super(eDict, returnItem, "Radical");

        // Find the group that holds the current selection.
        int selection = currentSelection();
        int initialGroup;
        // Subtracts group sizes from the 0-based row until the result goes negative. For example,
        // selection 80 gives row 79: 79-74 = 5 stays non-negative, then 5-68 < 0, so the group is
        // 1. Selection 0 starts at -1 and lands in group 0.
        for (int rad = selection-1, i=0; ; ++i) {
            if (i >= groupStarts.length) { initialGroup = i; break; }
            else if ((rad -= groupSize(i))  < 0) { initialGroup = i; break; }
        }
        // This is set before selectGroup runs. Because radicalItems is still null, the early
        // return there is skipped, and that call marks this same group unselected just before
        // marking it selected.
        currentGroup = initialGroup;

        // Generate the commands.
        selectCommand = new Command("Select", Command.SCREEN, 14);

        // Create and add group icons.
        groupItems = new ImageItem[groupStarts.length];
        // Group icons are appended first, so they fill the first groupItems.length slots of the
        // form; selectGroup trims everything after them.
        for (int i=0; i<groupItems.length; ++i) {
            groupItems[i] = new ImageItem(null, null,
                ImageItem.LAYOUT_LEFT | (i == groupItems.length-1 ? ImageItem.LAYOUT_NEWLINE_AFTER : 0),
                null);
            groupItems[i].setDefaultCommand(selectCommand);
            groupItems[i].setItemCommandListener(this);
            setGroupIcon(i, false);
            append(groupItems[i]);
        }

        // Load and show the initial group.
        selectGroup(currentGroup);

        // Show the initial selection state.
        refreshItem(currentSelection(), 0xFFFF0020);
        // Focus moves to the selected glyph only when it lies in the shown group. Otherwise
        // itemForIndex returns null and no item is focused here.
        ImageItem selectedItem;
        if ((selectedItem = itemForIndex(currentSelection())) != null)
            Display.getDisplay(eDict).setCurrentItem(selectedItem);

        // Add listeners.
        setCommandListener(this);
    }

    /**
     * Asks the application to redraw its main screen before NavigableForm shows the return screen.
     */
    public final void onBack() { edict.refreshScreen(); }

    /**
     * Here index is a 0-based table row, unlike the 1-based value kept in setting 6.
     */
    public static short getCode(int index) { return radicalTable[index][0]; }
    public static short getRadical(int index) { return radicalTable[index][1]; }

    // Setting 6 holds the selected radical (0 for none).
    private int currentSelection() { return edict.getSetting(6); }

    /**
     * Returns the codes whose second-column value equals radical, in table order. Returns an empty
     * array when nothing matches.
     */
    public static short[] codesOfRadical(int radical) {
        // Scans every row, so each match is found. For example, radical 9 yields {2864, 1626,
        // 4421}.
        Vector radicals = new Vector();
        for (int i=0; i<radicalTable.length; ++i)
            if (radicalTable[i][1] == radical)
                radicals.addElement(new Short(radicalTable[i][0]));
        short[] radicalSet = new short[radicals.size()];
        for (int i=0; i<radicals.size(); ++i)
            radicalSet[i] = ((Short)radicals.elementAt(i)).shortValue();
        return radicalSet;
    }

    private void setGroupIcon(int index, boolean selected) {
        try {
            // A selected icon loads radical-N.gif and an unselected one loads radical-Nd.gif. If
            // loading fails, the item keeps its previous image, which is null on first use.
            groupItems[index].setImage(Image.createImage("/gfx/radical-" + index + (selected ? "" : "d") + ".gif"));
        } catch (IOException e) {
        }
    }

    /**
     * Sums the run sizes before the group's first run; for example, group 2 gives 6+26+42+43+25 =
     * 142.
     */
    private static int groupOffset(int group) { int offset = 0; for (int i=0; i<groupStarts[group]; ++i) offset += strokeCounts[i]; return offset; }
    private static int groupSize(int group) {
        int count = 0;
        // The next group's start ends this one, and the last group ends at strokeCounts.length. So
        // group 3 sums runs 9 to 16, which is 30 rows.
        int groupEnd = (group < groupStarts.length-1 ? groupStarts[group+1] : strokeCounts.length);
        for (int i=groupStarts[group]; i<groupEnd; ++i)
            count += strokeCounts[i];
        return count;
    }

    private void selectGroup(int group) {
        // Reselecting the shown group keeps its items and their colours.
        if (currentGroup == group && radicalItems != null)
            return;

        setGroupIcon(currentGroup, false);
        currentGroup = group;
        setGroupIcon(currentGroup, true);

        radicalItems = null;
        // Deletes from the end down to the group icons, which stay in place.
        while (size() > groupItems.length)
            delete(size()-1);

        int offset = groupOffset(group);
        radicalItems = new ImageItem[groupSize(group)];
        for (int i=0; i<radicalItems.length; ++i) {
            // Item i shows row i+offset, and every item is drawn in black; callers then recolour
            // the selection.
            radicalItems[i] = new ImageItem(null, loadRadicalImage(radicalTable[i+offset][0], 0xFF000000, 0xFFFFFFFF),
                ImageItem.LAYOUT_LEFT, null, ImageItem.PLAIN);
            radicalItems[i].setDefaultCommand(selectCommand);
            radicalItems[i].setItemCommandListener(this);
        }
        for (int i=0; i<radicalItems.length; ++i)
            append(radicalItems[i]);
    }

    private ImageItem itemForIndex(int index) {
        // Converts the 1-based selection to a slot in the shown group. For example, selection 80
        // in group 1 (offset 74) gives slot 5. Returns null for 0 and for selections outside the
        // group.
        int item = index - groupOffset(currentGroup) - 1;
        return (index > 0 && item >= 0 && item < radicalItems.length ? radicalItems[item] : null);
    }

    private void refreshItem(int index, int color) {
        ImageItem item;
        if ((item = itemForIndex(index)) != null)
            item.setImage(loadRadicalImage(radicalTable[index-1][0], color, 0xFFFFFFFF));
    }

    /**
     * color is the glyph colour. Red marks the selection and black is
     * normal.
     */
    private Image loadRadicalImage(short radical, int color, int background) {
        // Glyphs are drawn at size 12 in the requested colour.
        FontLoader fonts = edict.obtainStyle((byte) 12, color, -1);
        return fonts.loadGlyph(radical);
    }

    public final void commandAction(Command c, Item i) {

        // Change the group selection if one of the group icons was clicked.
        for (int j=0; j<groupItems.length; ++j) {
            if (groupItems[j] == i) {
                // Runs for a group icon only; a click on a glyph falls through to the second loop.
                selectGroup(j);
                // A reloaded group shows its selected radical in red again.
                refreshItem(currentSelection(), 0xFFFF0020);
                return;
            }
        }

        // Change the radical selection if one of the individual radical icons was clicked.
        for (int j=0; j<radicalItems.length; ++j) {
            if (radicalItems[j] == i) {
                // Adding 1 makes the stored value 1-based, so 0 can mean none; for example, j = 3
                // in group 2 stores 146.
                int clickIndex = groupOffset(currentGroup) + j + 1;
                if (clickIndex == currentSelection())
                    clickIndex = 0;
                if (clickIndex != currentSelection()) {
                    // The old glyph must be repainted black before setSetting, because
                    // currentSelection() reads setting 6 and would afterwards return the new
                    // value. When the new value is 0, refreshItem does nothing, so clearing only
                    // removes the red.
                    refreshItem(currentSelection(), 0xFF000000);
                    edict.setSetting(6, clickIndex);
                    refreshItem(clickIndex, 0xFFFF0020);
                }
                return;
            }
        }
    }
}

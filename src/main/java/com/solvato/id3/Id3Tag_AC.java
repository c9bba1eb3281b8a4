package com.solvato.id3;

import java.util.ArrayList;

/**
 * A list of tag value names, such as genres or dance styles.
 */
@SuppressWarnings("serial")
public abstract class Id3Tag_AC extends ArrayList<String> {
}

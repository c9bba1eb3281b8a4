/*
 * Registers "genres" and "dancestyles" as XML element names for the genre and dance style lists.
 */
package com.solvato.id3;

import com.solvato.util.HC_XStream;

public class Id3XStream extends HC_XStream {

    @Override
    protected void createAliases() {
        this.alias( "genres", Id3Genres.class );
        this.alias( "dancestyles", Id3DanceStyles.class );
    }
}

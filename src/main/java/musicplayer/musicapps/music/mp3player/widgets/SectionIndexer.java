package musicplayer.musicapps.music.mp3player.widgets;

/**
 * An adapter whose rows fall into index sections, such as the first letter of a title. The fast
 * scroll index asks it which section a row belongs to.
 */
public interface SectionIndexer {

    /**
     * The section text of the row at position, for example "A" or "#"; empty when there is none.
     */
    String getSectionName(int position);
}

package belvira.codecs;

/**
 * Listens to the tags that {@link RasterCodecs#enumTags} finds.
 */
public interface CodecsTagFoundListener
{
    /**
     * Cancelling the event stops enumTags once every listener has seen this tag.
     */
    void onTagFound(CodecsEnumTagsEvent event);
}

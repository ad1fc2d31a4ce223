package belvira.imageprocessing;

import belvira.ArgumentNullException;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageChangedEvent;

/**
 * An image command. {@link #run(RasterImage)} hands the image's bitmap handle to
 * {@link #runCommand(RasterImage, long, int[])}, takes in what the command changed behind the
 * handle and throws for an error code.
 */
public abstract class RasterCommand
{
    public RasterCommand()
    {
    }

    public void run(RasterImage image)
    {
        if (image == null)
            throw new ArgumentNullException("image");

        long bitmap = image.getCurrentBitmapHandle();
        // A one-slot array lets runCommand hand back the flags it changed.
        int[] changedFlags = new int[1];
        int ret;
        try
        {
            ret = runCommand(image, bitmap, changedFlags);
        }
        finally
        {
            // Runs even when the command throws, so a replaced bitmap is picked up and listeners
            // hear of it before any error.
            image.updateCurrentBitmapHandle();
            if (changedFlags[0] != 0)
                image.onChanged(new RasterImageChangedEvent(image, changedFlags[0]));
        }
        // A failing code throws only after the image has taken in the changes.
        RasterException.checkErrorCode(ret);
    }

    protected abstract int runCommand(RasterImage image, long bitmap, int[] changedFlags);
}

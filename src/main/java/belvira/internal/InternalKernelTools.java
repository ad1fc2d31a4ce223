/*
 * Decides whether to record usage of a named operation and records it. logUse first checks a
 * startup setting read through ltkrn_2.IntStartupBuffers, then checkLogUseEx inspects the current
 * call stack and skips calls that arrive through particular internal or service call paths. An
 * optional callback can then check limits and change the quantity through a
 * UseLimitCallbackChecker. The final quantity, at least one, goes either to
 * LicenseClient.reportUse or to ltkrn_2.LogPageUsage, chosen by a second startup setting, and
 * every failing code goes through RasterException.checkErrorCode. logUsePixelSize and
 * logUseObjectsCount supply callbacks that compare a pixel area or object count with limits read
 * lazily from startup settings.
 */
package belvira.internal;

import java.util.function.BiFunction;

import belvira.L_ERROR;
import belvira.LeadSize;
import belvira.PAGEUSAGE;
import belvira.RasterException;
import belvira.RasterSupport;
import belvira.ltkrn_2;

public class InternalKernelTools {
    private static final int SUCCESS= L_ERROR.SUCCESS.getValue();
    /**
     * Any exception from reportUse is turned into ERROR_LOGGING_SERVER_CONNECT_FAILED, so callers
     * only ever see an error code from this path.
     */
    private static int doPhoneHomeLogPageUsage(String developerKey,int count)
    {
        int ret = SUCCESS;

        try
        {
            ret = belvira.internal.LicenseClient.reportUse(developerKey, count);
        }
        catch (Exception e)
        {
            ret = L_ERROR.ERROR_LOGGING_SERVER_CONNECT_FAILED.getValue();
        }

        return ret;
    }

    /**
     * Carries the page count between logUse and its callback and reads each limit on first use; -1
     * marks a limit not yet read, so a setting that itself returns -1 is read again on every call.
     */
    public static class UseLimitCallbackChecker
    {
        private int _pixelSize;
        private double _inchesSize;
        private int _objectsCount;
        private int _pageCount;

        public UseLimitCallbackChecker()
        {
            _pixelSize = -1;
            _inchesSize = -1;
            _objectsCount = -1;
            _pageCount = 0;
        }

        public int checkPixelSize(int width,int height)
        {
            // The product is taken as long, so 70000 by 70000 gives 4900000000 without int
            // overflow; a zero or negative area always passes.
            long pixelSize =  (long)width*height;
            if (pixelSize > 0 && pixelSize > getPixelSize())
                return L_ERROR.ERROR_PROCESSING_LIMIT_EXCEEDED.getValue();
            else
                return SUCCESS;
        }

        public int getPixelSize()
        {
            if (_pixelSize == -1)
            {
                _pixelSize = ltkrn_2.IntStartupBuffers(null, 172);
            }
            return _pixelSize;
        }

        public int checkInchesSize(double width,double height)
        {
            // For example, 8.5 by 11 inches gives 93.5, which is compared with the limit; a zero
            // or negative area always passes.
            double inchesSize = (width * height);
            if (inchesSize > 0 && inchesSize > getInchesSize())
                return L_ERROR.ERROR_PROCESSING_LIMIT_EXCEEDED.getValue();
            else
                return SUCCESS;
        }

        public double getInchesSize()
        {
            if (_inchesSize == -1)
            {
                _inchesSize = ltkrn_2.IntStartupBuffers(null, 174);
            }
            return _inchesSize;
        }

        public int checkObjectsCount(int count)
        {
            // A count of zero or less always passes, whatever the limit.
            if (count > 0 && count > getObjectsCount())
                return L_ERROR.ERROR_PROCESSING_LIMIT_EXCEEDED.getValue();
            else
                return SUCCESS;
        }

        public int getObjectsCount()
        {
            if (_objectsCount == -1)
            {
                _objectsCount = ltkrn_2.IntStartupBuffers(null, 173);
            }
            return _objectsCount;
        }

        public int getPageCount()
        {
            return _pageCount;
        }
        /**
         * A callback may change this value, and logUse then records it as the quantity.
         */
        public void setPageCount(int pageCount)
        {
            _pageCount = pageCount;
        }
    }

    public static int getLogUseEnabled(String val)  throws Exception
    {
        return belvira.internal.LicenseClient.getEnabled(val);
    }

    public static void logUse(String name,int quantity, BiFunction<UseLimitCallbackChecker,Object,Integer> callback,Object userData)
    {
        int ret = SUCCESS;

        // Nothing is recorded unless the startup setting queried with 170 returns 1.
        if (ltkrn_2.IntStartupBuffers(null,170)!=1)
            return;

        if (!checkLogUseEx())
            return;

        if (callback != null)
        {
            UseLimitCallbackChecker callbackChecker = new UseLimitCallbackChecker();
            callbackChecker.setPageCount(quantity);
            // The callback's result goes to checkErrorCode before anything is recorded, and the
            // page count it leaves becomes the quantity.
            ret = callback.apply(callbackChecker, userData);

            RasterException.checkErrorCode(ret);
            quantity = callbackChecker.getPageCount();
        }

        // A callback that leaves zero or a negative count still records one use.
        quantity = Math.max(1, quantity);

        // This setting picks between reporting with the developer key and logging locally by name;
        // name is used only on the local path.
        if (ltkrn_2.IntStartupBuffers(null,171)==1)
        {
            ret = doPhoneHomeLogPageUsage(RasterSupport.getDeveloperKey(), quantity);
        }
        else
        {
            PAGEUSAGE usage = new PAGEUSAGE();
            usage.szPageUserName=name;
            usage.uCount =quantity;

            ret = ltkrn_2.LogPageUsage(usage);
        }

        RasterException.checkErrorCode(ret);
    }

    private static boolean checkLogUseEx()
    {
        // Frames run from the current call outward, each prefixed by a newline and "at ", so a
        // smaller index means a frame nearer the current call. indexOf gives -1 for an absent
        // frame, so "index < other" is false whenever the other frame is missing.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        StringBuilder sb=new StringBuilder();
        for (StackTraceElement element: stackTraceElements){
            sb.append("\nat "+element.toString());
        }
        String stack=sb.toString();

        // Check for belvira.annotations.engine. and make sure it is not being called from belvira.annotations.automation.
        int index = stack.indexOf("at belvira.annotations.engine.");
        // Skips when an annotation engine frame lies nearer the current call than an automation
        // frame; without an automation frame this check passes.
        if (index>0 && index<stack.indexOf("at belvira.annotations.automation."))
            return false;

        // Check if a core engine was called from the document engines
        index = indexOfAny(stack , new String[] {
                "at belvira.RasterImage.",
                "at belvira.annotations.",
                "at belvira.document.pdf",
                "at belvira.document.raster",
                "at belvira.codecs.",
                "at belvira.pdf.",
                "at belvira.ocr.",
                "at belvira.document.writer.",
                "at belvira.svg."});
        // indexOfAny reports the first prefix in array order that appears, not the earliest in the
        // stack.
        if (index>0)
        {
            int documentFactoryIndex = stack.indexOf("at belvira.document.DocumentFactory");
            int documentConverterIndex =stack.indexOf("at belvira.document.converter");
            // If a factory or converter frame exists, skip when the matched core frame lies nearer
            // the current call than either; otherwise the Document and viewer frames are checked
            // instead.
            if (documentFactoryIndex > 0 || documentConverterIndex > 0)
            {
                if (index < documentFactoryIndex || index < documentConverterIndex)
                    return false;
            }
            else if (index < stack.indexOf("at belvira.document.Document") || (index < stack.indexOf("at belvira.document.viewer")))
                return false;
        }

        // make sure no more than 2 DocumentConverterJobs
        index = countStringOccurrences(stack,"belvira.document.converter.DocumentConverterJobs.");
        // Counts non-overlapping DocumentConverterJobs frames; more than two together with a run
        // frame means skip.
        if (index>2 && stack.indexOf("belvira.document.converter.DocumentConverterJobs.run")!=-1)
            return false;

        // Skip when DocumentConverterJobs.runJob is called from LEADDocument.getEditableContent
        index = stack.indexOf("belvira.document.converter.DocumentConverterJobs.runJob");
        if (index > 0 && index < stack.indexOf("belvira.document.LEADDocument.getEditableContent"))
            return false;

        index = stack.indexOf("belvira.RasterImage.");
        if (index > 0 && (index < stack.indexOf("belvira.ocr.OcrAutoRecognizeJob.managedOcrPageFromBitmap") || (index < stack.indexOf("at belvira.ocr.ocrPage.getRasterImage"))))
            return false;

        index = stack.indexOf("at belvira.document.writer.DocumentWriter.addPage");
        if (index > 0 && (index < stack.indexOf("at belvira.ocr.OcrAutoRecognizeJob.managedSaveDocument") || (index < stack.indexOf("at belvira.ocr.OcrDocument."))))
            return false;

        index = stack.indexOf("at belvira.codecs.RasterCodecs.");
        if (index > 0 && index < stack.indexOf("at belvira.annotations.rendering."))
            return false;

        index = stack.indexOf("belvira.document.DocumentFactory.loadFromCache");
        // Skips a cache load made under a converter job or any of the listed service controllers
        // or helpers.
        if (index > 0 && (index < stack.indexOf("at belvira.document.converter.DocumentConverterJobs") ||
                index < stack.indexOf("at com.belvira.document_service.controllers.StatusJobConverter") ||
                index < stack.indexOf("at com.belvira.document_service.controllers.Annotations")||
                index < stack.indexOf("at com.belvira.document_service.controllers.Structure") ||
                index < stack.indexOf("at com.belvira.document_service.controllers.Page") ||
                index < stack.indexOf("at com.belvira.document_service.controllers.Cache") ||
                index < stack.indexOf("at com.belvira.document_service.controllers.Images") ||
                index < stack.indexOf("at com.belvira.document_service.controllers.AnalyticsController") ||
                index < stack.indexOf("at com.belvira.document_service.controllers.Factory.saveToCache") ||
                index < stack.indexOf("at com.belvira.document_service.tools.helpers.ConverterHelper.runConvertJob")))
            return false;

        index = stack.indexOf("at belvira.annotations.engine.AnnCodecs.");
        if (index > 0 && (index < stack.indexOf("at com.belvira.document_service.controllers.Page.getAnnotations") ||
                index < stack.indexOf("at com.belvira.document_service.controllers.Page.setAnnotations")))
            return false;

        index = stack.indexOf("at belvira.codecs.");
        if (index > 0 && (index < stack.indexOf("at com.belvira.document_service.controllers.Images.getThumbnailsGrid") ||
                index < stack.indexOf("at com.belvira.document_service.controllers.Page.")))
            return false;

        index = stack.indexOf("at belvira.codecs.");
        if (index > 0 && (index < stack.indexOf("at com.belvira.document_service.controllers.PageController.GetImage")))
            return false;

        // Don't log use on document image and images grid
        if (stack.indexOf("at belvira.document.DocumentPage.getSvgBackImage")!=-1 || stack.indexOf("at belvira.document.DocumentImages.getThumbnailsGrid")!=-1)
            return false;
        // Reaching here means no skip rule matched, so usage is recorded.
        return true;
    }// checkLogUseEx

    private static int countStringOccurrences(String str,String s)
    {
        int count = 0;
        // Each match advances the search past itself, so "abab" searched for "ab" returns 2.
        for (int i = 0; ; count++)
        {
             i = str.indexOf(s,i);
            if (i == -1) return count;
           i += s.length();
        }
    }

    private static int indexOfAny(String str,String[] strings)
    {
        for (int i = 0; i < strings.length; i++)
        {
            int index=str.indexOf(strings[i]);
            if(index!=-1)
                return index;
        }
        return -1;
    }

    public static void logUsePixelSize(String name, int quantity, int width, int height)
    {
        // The size travels as userData and is cast back inside the callback; the checker leaves
        // the page count alone, so the recorded quantity is max(1, quantity).
        LeadSize size = new LeadSize(width,height);
        logUse(name,quantity, new BiFunction<UseLimitCallbackChecker,Object,Integer>() {

            @Override
            public Integer apply(UseLimitCallbackChecker checker,Object userData) {
                LeadSize pixelSize = ((LeadSize) userData);
                return checker.checkPixelSize(pixelSize.getWidth(), pixelSize.getHeight());
            }
        }, size);
    }

    public static void logUseObjectsCount(String name, int quantity, int objectsCount)
    {
        // Boxed so it can travel as the callback's userData.
        Integer IntObjecectsCount=objectsCount;
       logUse(name,quantity, new BiFunction<UseLimitCallbackChecker, Object, Integer>() {
           @Override
           public Integer apply(UseLimitCallbackChecker checker, Object userData) {
               Integer passedObjectsCount = ((Integer) userData);
               return checker.checkObjectsCount(passedObjectsCount);
           }
       },IntObjecectsCount);
    }
}// class InternalKernelTools

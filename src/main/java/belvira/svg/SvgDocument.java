package belvira.svg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.function.BiFunction;

import belvira.ArgumentNullException;
import belvira.ILeadStream;
import belvira.IRenderingEngine;
import belvira.ISvgDocument;
import belvira.L_ERROR;
import belvira.LeadFileStream;
import belvira.LeadStream;
import belvira.LeadStreamFactory;
import belvira.LeadURIStream;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageChangedEvent;
import belvira.RasterImageChangedFlags;
import belvira.RasterViewPerspective;
import belvira.internal.InternalKernelTools;
import belvira.internal.LeadStreamRedirects;

/**
 * Represents an SVG document.
 * <p>
 *   An SvgDocument object can be created from a file, a stream, a memory buffer or a native handle:
 *   <ul><li><code>{@link SvgDocument#nullInstance nullInstance}</code></li>
 *   <li><code>{@link SvgDocument#createFromHandle(long) createFromHandle}(docHandle)</code></li>
 *   <li><code>{@link SvgDocument#load(ILeadStream, SvgLoadOptions) load}(stream, options)</code></li>
 *   <li><code>{@link SvgDocument#loadFromFile(String, SvgLoadOptions) loadFromFile}(filename, options)</code></li>
 *   <li><code>{@link SvgDocument#loadFromStream(InputStream, SvgLoadOptions) loadFromStream}(stream, options)</code></li>
 *   <li><code>{@link SvgDocument#loadFromMemory(byte[], int, int, SvgLoadOptions) loadFromMemory}(buffer, offset, length, options)</code></li></ul>
 *
 *   The document can be saved with the save, saveToFile or saveToStream methods, rasterized
 *   into an image with rasterize, or drawn with a rendering engine with render.
 * <p>
 *   Call <b>dispose</b> when the object is no longer used to free its native resources.
 *   The object should not be used after that.
 * <p>
 * @see SvgLoadOptions
 * @see SvgSaveOptions
 */
public class SvgDocument implements ISvgDocument, Serializable {
	private static final long serialVersionUID = 1L;

	private static final ObjectStreamField[] serialPersistentFields = {
			new ObjectStreamField("_svgDocumentVersion", int.class), new ObjectStreamField("_isNull", boolean.class),
			new ObjectStreamField("_version", int.class), new ObjectStreamField("_isFlat", boolean.class),
			new ObjectStreamField("_bounds", SvgBounds.class), new ObjectStreamField("_data", byte[].class) };
	private transient SvgDocumentThunk _documentThunk;

	/**
	 * Serialized form is a version tag, the null flag, and for real documents the SVG version,
	 * flat flag, bounds and the document saved as unformatted UTF-8 text. Any failure, including
	 * the save, is rethrown as a RasterException.
	 */
	private synchronized void writeObject(ObjectOutputStream oos) {
		try {
			ObjectOutputStream.PutField fields = oos.putFields();

			fields.put("_svgDocumentVersion", 1);
			fields.put("_isNull", _isNull);
			// A null instance writes only the version tag and the flag; readObject reads nothing
			// more when the flag is set.
			if (_isNull)
				oos.writeFields();
			else {
				SvgVersion version = getVersion();
				fields.put("_version", version.getValue());

				boolean isFlat = isFlat();
				fields.put("_isFlat", isFlat);

				// Non-flat documents still write an empty SvgBounds so the field is always
				// present; readObject applies it only when the flat flag is set.
				SvgBounds bounds = new SvgBounds();
				if (isFlat)
					bounds = getBounds();
				fields.put("_bounds", bounds);

				// No formatting and no indent keep the stored text compact; a fixed encoding lets
				// readObject load the bytes without knowing the original encoding.
				SvgSaveOptions options = new SvgSaveOptions();
				options.setFormatted(false);
				options.setIndent("");
				options.setEncoding(SvgEncoding.UTF8);

				byte[] buffer = null;
				ByteArrayOutputStream ms = new ByteArrayOutputStream();
				try {
					saveToStream(ms, options);
					buffer = ms.toByteArray();
				} finally {
					ms.close();
				}

				fields.put("_data", buffer);
				oos.writeFields();
			}
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}

	/**
	 * The native handle is rebuilt from the saved SVG bytes, then the version, flat flag and
	 * bounds are written back onto it. Loading the text alone does not restore those values.
	 */
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ObjectInputStream.GetField fields = ois.readFields();
		_isNull = fields.get("_isNull", false);
		if (_isNull) {
			_docHandle = 0;
			_documentThunk = null;
		} else {
			int version = fields.get("_version", 0);
			boolean isFlat = fields.get("_isFlat", false);
			SvgBounds bounds = (SvgBounds) fields.get("_bounds", null);
			byte[] buffer = (byte[]) fields.get("_data", null);

			long docHandle = 0;
			int ret = L_ERROR.SUCCESS.getValue();

			// With no data the handle stays 0 and the error check passes, so the object ends up
			// wrapping no document.
			if (buffer != null) {
				ByteArrayInputStream ms = new ByteArrayInputStream(buffer);
				try {
					long[] tempHandle = new long[1];
					ret = Ltsvg.SvgLoadDocumentMemory(buffer, 0, buffer.length, tempHandle, null);
					if (ret == L_ERROR.SUCCESS.getValue())
						docHandle = tempHandle[0];
				} finally {
					ms.close();
				}
			}
			// Checked before any field is assigned, so a failed load throws without leaving a
			// half-built object.
			RasterException.checkErrorCode(ret);

			_docHandle = docHandle;
			// Restoring these needs a live handle, which is why they come after it is assigned.
			setVersion(SvgVersion.forValue(version));
			setFlat(isFlat);

			if (isFlat) {
				setBounds(bounds);
			}

			// The callback thunk is transient and must be recreated, or enumerate, sort and filter
			// would dereference null.
			initialize();
		}
	}

	/**
	 * Mutable state for the element-count use-limit walk: the running count, the checker, and the
	 * first non-success code, which becomes the callback's result.
	 */
	private class LimitDataHolder {
		public int count;
		public InternalKernelTools.UseLimitCallbackChecker checker;
		public int ret;

		LimitDataHolder() {
			ret = L_ERROR.SUCCESS.getValue();
		}
	}

	/**
	 * Every constructed non-null document gets a callback thunk; a nonzero handle is also logged
	 * against the use limit.
	 */
	private void initialize() {
		_documentThunk = new SvgDocumentThunk(this);
		if (_docHandle != 0) {
			// Use-limit check: page size in inches for flat documents, element count otherwise
			BiFunction<InternalKernelTools.UseLimitCallbackChecker, Object, Integer> limitCallback = new BiFunction<InternalKernelTools.UseLimitCallbackChecker, Object, Integer>() {
				@Override
				public Integer apply(InternalKernelTools.UseLimitCallbackChecker checker, Object userData) {
					SvgDocument svg = (SvgDocument) userData;
					if (svg.isFlat()) {
						// Bounds are computed only when not yet valid, so a flat document needs no
						// prior calculateBounds call before the check.
						if (!svg.getBounds().isValid()) {
							svg.calculateBounds(false);
						}
						SvgBounds svgBounds = svg.getBounds();
						// Pixel size divided by resolution gives inches, e.g. 1700 x 2200 at 200
						// dpi is 8.5 x 11.
						return checker.checkInchesSize(
								svgBounds.getBounds().getWidth() / svgBounds.getResolution().getWidth(),
								svgBounds.getBounds().getHeight() / svgBounds.getResolution().getHeight());
					} else {
						SvgEnumerateElementsCallback callback = new SvgEnumerateElementsCallback() {
							@Override
							public boolean onEnumerateElement(SvgDocument svgDocument, SvgNodeHandle svgNodeHandle,
									Object userObjects) {
								LimitDataHolder dataHolder = (LimitDataHolder) userObjects;
								dataHolder.count++;
								dataHolder.ret = dataHolder.checker.checkObjectsCount(dataHolder.count);
								// Returning false stops the walk at the first count the checker
								// rejects, so the whole tree is not visited needlessly.
								return dataHolder.ret == L_ERROR.SUCCESS.getValue();
							}
						};

						LimitDataHolder holder = new LimitDataHolder();
						holder.checker = checker;
						SvgEnumerateOptions options = new SvgEnumerateOptions();
						options.setEnumerateDirection(SvgEnumerateDirection.TOP_TO_BOTTOM);
						svg.enumerateElements(options, callback, holder);

						return holder.ret;
					}
				}
			};
			InternalKernelTools.logUse("Svg.SvgDocument", 1, limitCallback, this);
		}
	}

	private transient boolean _finalized = false;

	private transient long _docHandle;

	/**
	 * Disposes all resources obtained by this instance.
	 */
	@Override
	public synchronized void dispose() {
		dispose(true);
	}

	@Override
	protected void finalize() {
		dispose(false);
	}

	/**
	 * disposing is true from dispose() and false from the finalizer. Only the explicit path skips
	 * the shared null instance; the null instance holds no handle, so the finalizer path frees
	 * nothing.
	 */
	private void dispose(boolean disposing) {
		if (disposing) {
			if (_isNull)
				return;
		}

		// Guards against freeing the native handle twice when dispose() is followed by
		// finalization.
		if (_finalized)
			return;

		_finalized = true;

		if (_docHandle != 0) {
			Ltsvg.SvgFreeNode(_docHandle);
			_docHandle = 0;
		}

		// The thunk is freed after the document so no native callback can reach a document whose
		// thunk is already gone.
		if (_documentThunk != null) {
			_documentThunk.dispose();
			_documentThunk = null;
		}
	}

	@Override
	public long getHandle() {
		return _docHandle;
	}

	private transient boolean _isNull = false;

	/** Returns the value indicating whether this represents a null ISvgDocument instance.
	 * @return Returns the value indicating whether this represents a null ISvgDocument instance.
	 */
	@Override
	public boolean isNull() {
		return _isNull;
	}

	/**
	 * Represents a null SvgDocument.
	 */
	public static final SvgDocument nullInstance = createNullSvgDocument();

	private transient SvgSortElementsCallback _sortElementsCallback;
	private transient Object _sortElementsUserData;

	private transient boolean _hasElementFound;
	private transient SvgElementType _hasElementType;

	private transient SvgEnumerateElementsCallback _enumerateElementsCallback;
	private transient Object _enumerateElementsUserData;

	private transient SvgFilterElementsCallback _filterElementsCallback;
	private transient Object _filterElementsUserData;

	private static SvgDocument createNullSvgDocument() {
		SvgDocument svg = new SvgDocument(true);
		return svg;
	}

	/**
	 * Builds only the null sentinel. initialize is skipped, so there is no thunk and no use-limit
	 * logging.
	 */
	private SvgDocument(boolean isNull) {
		_isNull = isNull;
		_docHandle = 0;
		_documentThunk = null;
	}

	/**
	 * Takes ownership of the handle; dispose or finalize frees it with SvgFreeNode.
	 */
	private SvgDocument(long docHandle) {
		_docHandle = docHandle;
		initialize();
	}

	/**
	 * Creates an SvgDocument instance from a given native handle.
	 * @param docHandle 	The native document handle. If 0, {@code null} is returned.
	 * @return 	The SvgDocument instance created from the handle.
	 */
	public static SvgDocument createFromHandle(long docHandle) {
		// Returns null rather than the null instance for a zero handle.
		if (docHandle == 0)
			return null;

		// Resets native shutdown data on the handle before this object takes ownership of it.
		int ret = Ltsvg.SvgSetShutdownData(docHandle, 0, 0);
		RasterException.checkErrorCode(ret);

		return new SvgDocument(docHandle);
	}

	/**
	 * Returns a deep copy of this instance.
	 * @return 	The copy of this document.
	 */
	@Override
	public SvgDocument clone() {
		if (_isNull)
			throw new IllegalStateException("Cannot clone the null SvgDocument instance");

		long[] dstDocHandle = new long[1];
		// The copy gets its own native handle, so disposing one document leaves the other intact.
		int ret = Ltsvg.SvgCopyDocument(_docHandle, dstDocHandle);
		RasterException.checkErrorCode(ret);
		SvgDocument result = new SvgDocument(dstDocHandle[0]);
		return result;
	}

	/**
	 * Creates an SvgDocument instance from a LEAD stream.
	 * @param stream 	The ILeadStream that contains the SVG data.
	 * @param options 	The SvgLoadOptions object used to specify options when loading the SVG data.
	 */
	public static SvgDocument load(ILeadStream stream, SvgLoadOptions options) {
		if (stream == null)
			throw new ArgumentNullException("stream");

		int ret = L_ERROR.SUCCESS.getValue();

		// Dispatch order: a URI becomes a file path when possible, otherwise it is downloaded into
		// memory; a file stream loads by name; a seekable stream is redirected so the native file
		// loader reads it; a non-seekable LeadStream is read through its InputStream.
		if (stream instanceof LeadURIStream) {
			URI uri = ((LeadURIStream) stream).getURI();
			if (uri == null)
				throw new ArgumentNullException("uri");

			String path = Tools.getFileUri(uri);
			if (path != null) {
				return loadFromFile(path, options);
			} else {
				try {
					return (SvgDocument) Tools.loadURIStreamSync(uri, new Tools.URIStreamCallback() {
						@Override
						public Object onStreamCallback(InputStream is, Object userData) {
							return loadFromStream(is, (SvgLoadOptions) userData);
						}
					}, options);
				} catch (Throwable t) {
					throw RasterException.fromThrowable(t);
				}
			}
		} else {
			if (stream instanceof LeadFileStream) {
				return loadFromFile(stream.getFileName(), options);
			} else {

				if (stream.canSeek()) {
					LeadStreamRedirects streamRedirects = new LeadStreamRedirects(stream, false);
					try {
						ret = streamRedirects.start();
						RasterException.checkErrorCode(ret);
						// The file name is used only while the redirect is active, so the native
						// load must happen inside this try block.
						return loadFromFile(stream.getFileName(), options);
					} finally {
						streamRedirects.dispose();
					}
				} else if (stream instanceof LeadStream) {
					InputStream is = ((LeadStream) stream).getInputStream();
					if (is != null) {
						return loadFromStream(is, options);
					}
				}
			}
		}
		// Reached for a non-seekable stream that is not a LeadStream, or one whose InputStream is
		// null.
		throw new IllegalArgumentException("stream");
	}

	/**
	 * Creates an SvgDocument instance from a file.
	 * @param fileName 	The name of the file that contains the SVG data.
	 * @param options 	The SvgLoadOptions object used to specify options when loading the SVG data.
	 */
	public static SvgDocument loadFromFile(String fileName, SvgLoadOptions options) {
		if (fileName == null)
			throw new ArgumentNullException("fileName");

		long[] docHandle = new long[1];
		int ret = Ltsvg.SvgLoadDocument(fileName, docHandle, options);
		RasterException.checkErrorCode(ret);

		return new SvgDocument(docHandle[0]);
	}

	/**
	 * Creates an SvgDocument instance from a standard Java stream.
	 * The stream is read to its end and closed.
	 * @param stream 	The standard Java stream that contains the SVG data.
	 * @param options 	The SvgLoadOptions object used to specify options when loading the SVG data.
	 */
	public static SvgDocument loadFromStream(InputStream stream, SvgLoadOptions options) {
		return internalLoadFromStream(stream, options);
	}

	private static SvgDocument internalLoadFromStream(InputStream stream, SvgLoadOptions options) {
		if (stream == null)
			throw new ArgumentNullException("stream");

		// The whole stream is buffered in memory before parsing, so memory use grows with the
		// input size. The caller's stream is closed only on success.
		ByteArrayOutputStream outputByteArrayStream = new ByteArrayOutputStream();
		byte[] temp = new byte[1024];
		int readLength = 0;
		try {
			while ((readLength = stream.read(temp)) != -1) {
				outputByteArrayStream.write(temp, 0, readLength);
			}
			outputByteArrayStream.flush();
			byte[] finalByteArray = outputByteArrayStream.toByteArray();
			outputByteArrayStream.close();
			stream.close();
			return loadFromMemory(finalByteArray, 0, finalByteArray.length, options);
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}

	/**
	 * Creates an SvgDocument instance from memory.
	 * @param buffer 	The byte array that contains the SVG data.
	 * @param offset 	The position of the first byte of the SVG data in the array.
	 * @param length 	The number of bytes of SVG data.
	 * @param options 	The SvgLoadOptions object used to specify options when loading the SVG data.
	 */
	public static SvgDocument loadFromMemory(byte[] buffer, int offset, int length, SvgLoadOptions options) {
		if (buffer == null)
			throw new ArgumentNullException("buffer");

		long[] docHandle = new long[1];
		int ret = Ltsvg.SvgLoadDocumentMemory(buffer, offset, length, docHandle, options);
		RasterException.checkErrorCode(ret);
		return new SvgDocument(docHandle[0]);
	}

	/**
	 * Saves the SVG document to a LEAD stream.
	 * @param stream 	The ILeadStream where the SVG document is stored.
	 * @param options 	The SvgSaveOptions object used to specify options when saving the SVG document.
	 */
	public void save(ILeadStream stream, SvgSaveOptions options) {
		if (stream == null)
			throw new ArgumentNullException("stream");

		int ret = L_ERROR.SUCCESS.getValue();

		if (stream instanceof LeadURIStream) {
			String path = Tools.getFileUri(((LeadURIStream) stream).getURI());
			// Non-file URIs cannot be written to, so saving to them is rejected.
			if (path == null)
				throw new UnsupportedOperationException();

			saveToFile(path, options);
		} else {
			if (stream instanceof LeadFileStream) {
				saveToFile(stream.getFileName(), options);
			} else {
				LeadStreamRedirects streamRedirects = new LeadStreamRedirects(stream, false);
				try {
					ret = streamRedirects.start();
					RasterException.checkErrorCode(ret);
					saveToFile(stream.getFileName(), options);
				} finally {
					streamRedirects.dispose();
				}
			}
		}
	}

	/**
	 * Saves the SVG document to a file.
	 * @param fileName 	The name of the file to save the SVG document to.
	 * @param options 	The SvgSaveOptions object used to specify options when saving the SVG document.
	 */
	public void saveToFile(String fileName, SvgSaveOptions options) {
		if (fileName == null)
			throw new ArgumentNullException("fileName");

		int ret = Ltsvg.SvgSaveDocument(fileName, _docHandle, options);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Saves the SVG document to a standard Java stream.
	 * @param stream 	The standard Java stream where the SVG document is stored.
	 * @param options 	The SvgSaveOptions object used to specify options when saving the SVG document.
	 */
	public void saveToStream(OutputStream stream, SvgSaveOptions options) {
		if (stream == null)
			throw new ArgumentNullException("stream");

		// Passing false means the wrapper does not close the caller's stream.
		save(LeadStreamFactory.create(stream, false), options);
	}

	/**
	 * Flattens this SVG document in place.
	 * @param options 	The SvgFlatOptions object used to specify options when calling this method.
	 */
	public void flat(SvgFlatOptions options) {
		doFlat(options, true);
	}

	/**
	 * Returns a flattened copy of this SVG document.
	 * @param options 	The SvgFlatOptions object used to specify options when calling this method.
	 * @return 	The flattened SvgDocument.
	 */
	public SvgDocument toFlat(SvgFlatOptions options) {
		return doFlat(options, false);
	}

	/**
	 * When inPlace is true the old handle is freed and replaced, and null is returned. Otherwise
	 * this document is left unchanged and a new owner of the flattened handle is returned.
	 */
	private SvgDocument doFlat(SvgFlatOptions options, boolean inPlace) {
		long[] dstDocHandle = new long[1];

		int ret = Ltsvg.SvgFlatDocument(_docHandle, dstDocHandle, options);
		RasterException.checkErrorCode(ret);

		if (inPlace) {
			// free the original document
			Ltsvg.SvgFreeNode(_docHandle);
			_docHandle = dstDocHandle[0];
			return null;
		} else {
			return createFromHandle(dstDocHandle[0]);
		}
	}

	/**
	 * Resizes the SVG document.
	 * @param scaleFactor 	The scale factor to apply.
	 */
	public void resize(double scaleFactor) {
		int ret = Ltsvg.SvgResizeDocument(_docHandle, scaleFactor);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Gets a value that indicates whether the SVG document has been flattened.
	 * @return 	{@code true} If the SVG document has been flattened; {@code false} otherwise.
	 */
	public boolean isFlat() {
		boolean[] unmanagedValue = new boolean[1];
		int ret = Ltsvg.SvgIsFlatDocument(_docHandle, unmanagedValue);
		RasterException.checkErrorCode(ret);

		return unmanagedValue[0];
	}

	/**
	 * Sets the {@code flat} flag of the document.
	 * @param isFlat 	The new value of the flag.
	 */
	public void setFlat(boolean isFlat) {
		int ret = Ltsvg.SvgSetFlatDocument(_docHandle, isFlat);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Gets the version of the SVG document.
	 * @return 	The SvgVersion of the document.
	 */
	public SvgVersion getVersion() {
		int[] unmanagedValue = new int[1];
		int ret = Ltsvg.SvgGetDocumentVersion(_docHandle, unmanagedValue);
		RasterException.checkErrorCode(ret);

		return SvgVersion.forValue(unmanagedValue[0]);
	}

	/**
	 * Sets the version of the SVG document.
	 * @param version 	The desired SvgVersion of the document.
	 */
	public void setVersion(SvgVersion version) {
		int ret = Ltsvg.SvgSetDocumentVersion(_docHandle, version.getValue());
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Ensures that every element in the document has an identifier (ID).
	 */
	public void addElementIDs() {
		int ret = Ltsvg.SvgAddElementIDs(_docHandle);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Calculates the bounds of the document's elements.
	 * @param trimmed 	If {@code true}, the bounds are trimmed; if {@code false}, the regular bounds are calculated.
	 */
	public void calculateBounds(boolean trimmed) {
		int ret = Ltsvg.SvgCalculateBounds(_docHandle, trimmed);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Returns the document bounds.
	 * <p>
	 *   If the document is not flat, the bounds returned by the native engine are returned
	 *   without raising an error.
	 * @return 	The document bounds.
	 */
	public SvgBounds getBounds() {
		// For a document that is not flat the native call reports an error code, but the filled or
		// empty bounds are still returned instead of throwing.
		SvgBounds bounds = new SvgBounds();
		int ret = Ltsvg.SvgGetBounds(_docHandle, bounds);

		// This error code is OK
		if (ret == L_ERROR.ERROR_SVG_FILE_NOT_FLAT.getValue()) {
			return bounds;
		}

		RasterException.checkErrorCode(ret);

		return bounds;
	}

	/**
	 * Sets the SVG document bounds.
	 * @param bounds 	The new bounds of the document.
	 */
	public void setBounds(SvgBounds bounds) {
		int ret = Ltsvg.SvgSetBounds(_docHandle, bounds);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Marks the beginning of an update to the document.
	 */
	public void beginUpdate() {
		int ret = Ltsvg.SvgBeginUpdateDocument(_docHandle);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Marks the end of an update to the document started with {@code beginUpdate}.
	 */
	public void endUpdate() {
		int ret = Ltsvg.SvgEndUpdateDocument(_docHandle);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Starts render optimization of the document. Call {@code endRenderOptimize} when done.
	 */
	public void beginRenderOptimize() {
		int ret = Ltsvg.SvgBeginRenderOptimizeDocument(_docHandle);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Ends render optimization of the document started with {@code beginRenderOptimize}.
	 */
	public void endRenderOptimize() {
		int ret = Ltsvg.SvgEndRenderOptimizeDocument(_docHandle);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Gets a value that indicates whether the SvgDocument is render optimized.
	 * @return 	Returns a {@code boolean} value that indicates whether the SvgDocument is render optimized or not.
	 */
	public boolean isRenderOptimized() {
		boolean ret = Ltsvg.SvgIsRenderOptimizedDocument(_docHandle);
		return ret;
	}

	/**
	 * Renders the SVG document using a rendering engine.
	 * @param engine 	The rendering engine to draw with.
	 * @param options 	The options that specify how the SVG document is rendered.
	 */
	public void render(IRenderingEngine engine, SvgRenderOptions options) {
		if (engine == null)
			throw new ArgumentNullException("engine");

		long unmanagedEngine = engine.getHandle();
		if (unmanagedEngine == 0)
			throw new IllegalArgumentException("engine");

		int ret = Ltsvg.SvgDrawDocument(unmanagedEngine, _docHandle, options);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Renders the SVG document into a destination image.
	 * @param image 	The destination RasterImage object.
	 * @param options 	The options that specify how the SVG document is rendered.
	 */
	public void rasterize(RasterImage image, SvgRenderOptions options) {
		if (image == null)
			throw new ArgumentNullException("image");

		// The image is refreshed and change listeners are notified even when rasterizing fails,
		// because native code may have partly written the bitmap.
		long bitmapHandle = image.getCurrentBitmapHandle();
		try {
			int ret = Ltsvg.SvgRasterizeDocument(bitmapHandle, _docHandle, options);
			RasterException.checkErrorCode(ret);

		} finally {
			image.updateCurrentBitmapHandle();
			image.onChanged(new RasterImageChangedEvent(image, RasterImageChangedFlags.DATA));
		}
	}

	/**
	 * Sorts the elements of the document.
	 * @param options 	The SvgSortOptions used to specify how the elements are sorted.
	 * @param callback 	The callback called for each element; returning {@code false} aborts the sort.
	 * @param userData 	Optional user data passed to the callback.
	 */
	public void sortElements(SvgSortOptions options, SvgSortElementsCallback callback, Object userData) {
		if (_docHandle == 0)
			return;

		// The callback is stored on the instance because native code calls back through the thunk
		// with no Java context. A nested or concurrent sort on the same object would overwrite it.
		_sortElementsCallback = callback;
		_sortElementsUserData = userData;
		int ret = L_ERROR.SUCCESS.getValue();
		try {
			ret = Ltsvg.SvgSortElements(_docHandle, options, _documentThunk.getHandle(), null);
		} finally {
			_sortElementsCallback = null;
			_sortElementsUserData = null;
		}

		// A user abort is how a callback stops the operation, so it is not treated as a failure.
		if (ret != L_ERROR.ERROR_USER_ABORT.getValue())
			RasterException.checkErrorCode(ret);
	}

	int sortElementsCallback(long flatDocHandle, SvgElementInfo info, Object userData) {
		if (_sortElementsCallback == null)
			return L_ERROR.SUCCESS.getValue();

		boolean ret = _sortElementsCallback.onSort(this, info, _sortElementsUserData);
		return ret ? L_ERROR.SUCCESS.getValue() : L_ERROR.ERROR_USER_ABORT.getValue();
	}

	/**
	 * Optimizes the document for viewing.
	 */
	public void optimizeView() {
		if (_docHandle == 0)
			return;

		long[] handle = new long[] { _docHandle };
		// The native call may replace the document; the handle is updated only on success, so this
		// object never holds an invalid handle.
		int ret = Ltsvg.SvgOptimizeViewDocument(handle);

		if (ret == L_ERROR.SUCCESS.getValue()) {
			_docHandle = handle[0];
		}

		RasterException.checkErrorCode(ret);
	}

	/**
	 * Determines if a specific SVG element exists in this SVG document.
	 * @param elementType 	The type of element to look for.
	 * @return 	{@code true} If the specified element was found; otherwise, {@code false}.
	 */
	public boolean hasElement(SvgElementType elementType) {
		if (_docHandle == 0)
			return false;

		// Instance fields carry the search state into the anonymous callback. The search stops at
		// the first match.
		_hasElementFound = false;
		_hasElementType = elementType;
		SvgEnumerateOptions options = new SvgEnumerateOptions();
		options.setEnumerateDirection(SvgEnumerateDirection.TOP_TO_BOTTOM);
		enumerateElements(options, new SvgEnumerateElementsCallback() {
			@Override
			public boolean onEnumerateElement(SvgDocument doc, SvgNodeHandle node, Object userData) {
				if (node.getElementType() == _hasElementType) {
					_hasElementFound = true;
					return false;
				}
				return true;
			}
		}, null);

		return _hasElementFound;
	}

	/**
	 * Runs only while enumerateElements has the callback set. Returning the abort code maps false
	 * from the callback to a clean stop.
	 */
	int enumerateElementsCallback(long node, Object userData) {
		SvgNodeHandle nodeHandle = new SvgNodeHandle();
		nodeHandle.fromUnmanaged(node);

		boolean ret = _enumerateElementsCallback.onEnumerateElement(this, nodeHandle, _enumerateElementsUserData);

		return ret ? L_ERROR.SUCCESS.getValue() : L_ERROR.ERROR_USER_ABORT.getValue();
	}

	/**
	 * Enumerates the elements of the document.
	 * @param options 	The SvgEnumerateOptions that specify the enumeration direction; if {@code null}, top to bottom is used.
	 * @param callback 	The callback called for each element; returning {@code false} stops the enumeration.
	 * @param userData 	Optional user data passed to the callback.
	 */
	public void enumerateElements(SvgEnumerateOptions options, SvgEnumerateElementsCallback callback, Object userData) {
		if (callback == null)
			throw new ArgumentNullException("callback");

		if (_docHandle == 0)
			return;

		_enumerateElementsCallback = callback;
		_enumerateElementsUserData = userData;

		SvgEnumerateDirection direction = SvgEnumerateDirection.TOP_TO_BOTTOM;
		int ret = L_ERROR.SUCCESS.getValue();
		try {

			if (options != null) {
				direction = options.getEnumerateDirection();
			}

			ret = Ltsvg.SvgEnumerateElements(_docHandle, direction.getValue(), _documentThunk.getHandle(), null);
		} finally {
			_enumerateElementsCallback = null;
			_enumerateElementsUserData = null;
		}

		if (ret != L_ERROR.ERROR_USER_ABORT.getValue())
			RasterException.checkErrorCode(ret);
	}

	/**
	 * true from the callback keeps the element and false skips it. The native call always gets
	 * success, so filtering can never abort.
	 */
	int filterElementsCallback(SvgFilterElementInfo info, boolean[] skipElement, Object userData) {
		if (_filterElementsCallback == null)
			return L_ERROR.SUCCESS.getValue();

		SvgNodeHandle nodeHandle = new SvgNodeHandle();
		if (info != null)
			nodeHandle.fromUnmanaged(info.getNode(), info.getType());

		boolean ret = _filterElementsCallback.onFilter(this, nodeHandle, _filterElementsUserData);

		if (ret)
			skipElement[0] = false;
		else
			skipElement[0] = true;

		return L_ERROR.SUCCESS.getValue();
	}

	/**
	 * Sets a callback used to filter the elements of the document.
	 * <p>
	 *   An element is skipped when the callback returns {@code false}.
	 *   Passing a {@code null} callback removes the filter.
	 * @param callback 	The SvgFilterElementsCallback to use, or {@code null}.
	 * @param userData 	Optional user data passed to the callback.
	 */
	public void setFilterElementsCallback(SvgFilterElementsCallback callback, Object userData) {
		if (_docHandle == 0)
			return;

		_filterElementsCallback = callback;
		_filterElementsUserData = userData;
		// A null callback passes a 0 thunk handle, which removes the native filter. The callback
		// stays active after this returns, until it is replaced.
		int ret = Ltsvg.SvgSetFilterElementsCallback(_docHandle, (_filterElementsCallback != null ? _documentThunk.getHandle() : 0), null);

		RasterException.checkErrorCode(ret);
	}

	/**
	 * Merges another SVG document into this document.
	 * @param document 	The SvgDocument to merge into this document.
	 * @param options 	The SvgMergeOptions used for the merge.
	 */
	public void mergeWith(SvgDocument document, SvgMergeOptions options) {
		if (document == null)
			throw new ArgumentNullException("document");

		if (_docHandle == 0)
			return;

		int ret = Ltsvg.SvgMergeDocuments(_docHandle, (document != null ? document._docHandle : 0), options);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * Applies or restores the specified view perspective on the document.
	 * @param viewPerspective 	The RasterViewPerspective to use.
	 * @param apply 	If {@code true}, the view perspective is applied; if {@code false}, the document is restored.
	 */
	public void applyViewPerspective(RasterViewPerspective viewPerspective, boolean apply) {
		if (_docHandle == 0)
			return;
		long[] handle = new long[] { _docHandle };
		int ret = Ltsvg.SvgApplyViewPerspective(handle, viewPerspective.getValue(), apply);
		RasterException.checkErrorCode(ret);
		// The handle may be replaced by the native call, so it is reassigned after a successful
		// check.
		_docHandle = handle[0];
	}

	/**
	 * Redacts a document.
	 *
	 * @param options 	Specify the redactions to be applied to the document and any options that control how the redactions are performed.
	 */
	public void applyRedact(SvgRedactOptions options) {
		if (_docHandle == 0)
			return;
		int ret = Ltsvg.SvgApplyRedact(_docHandle, options);
		RasterException.checkErrorCode(ret);
	}
}

/*
 * Converts annotation containers to and from a bracket-tagged text format, in which each entry is
 * a tag line such as [LINE] followed by "KEY = value" lines. parseContainer splits the text into
 * alternating tag and body parts and hands each body to a parser for its kind. Each parser reads
 * properties through findPropertyValue and maps coordinates through daejaToPoint and
 * scaleToPageSize. Each finishes with applyObjectProperties, which copies the raw property texts
 * into the object's metadata. convertToIBMDaeja works the other way: for each child it writes a
 * tag line, a geometry body and the shared properties from objectToDaeja, restoring values kept in
 * metadata. The static currentPageText is passed from parseContainer to applyObjectProperties, so
 * parsing is synchronized.
 */
package belvira.annotations.engine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvira.ArgumentNullException;
import belvira.InvalidOperationException;
import belvira.LeadDoubleTools;
import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterColor;

/**
 * Stateless apart from the static currentPageText; every member is static.
 */
class IBMDaejaCodecs {
	/**
	 * Property and tag names are matched case-insensitively when read and written exactly as given
	 * here; the bracketed values double as entry tags.
	 */
	private static final String yValue = "Y";
	private static final String blankOutImageKey = "BLANKOUTIMAGE";
	private static final String redactTypeTag = "[REDACT]";
	private static final String redactPolygonTypeTag = "[REDACTPOLYGON]";
	private static final String modifiedDateKey = "MODIFIEDDATE";
	private static final String xValue = "X";
	private static final String rectangleTypeTag = "[RECTANGLE]";
	private static final String y1Key = "Y1";
	private static final String y2Key = "Y2";
	/**
	 * With defaultHeightText, this is the width and height text a [TEXT] entry falls back to when
	 * it has no WIDTH property.
	 */
	private static final String defaultSizeText = "100";
	private static final String openPolygonTypeTag = "[OPENPOLYGON]";
	private static final String highlightPolygonTypeTag = "[HIGHLIGHTPOLYGON]";
	private static final String editKey = "EDIT";
	private static final String labelKey = "LABEL";
	private static final String angleToolKey = "ANGLETOOL";
	private static final String ovalTypeTag = "[OVAL]";
	private static final String fillColorKey = "FILLCOLOR";
	private static final String heightKey = "HEIGHT";
	private static final String hyperlinkKey = "HYPERLINK";
	private static final String borderKey = "BORDER";
	private static final String createdIdKey = "CREATEDID";
	private static final String viewKey = "VIEW";
	private static final String defaultFontFamily = "arial";
	private static final String strikethroughKey = "STRIKETHROUGH";
	private static final String tooltipKey = "TOOLTIP";
	private static final String createDateKey = "CREATEDATE";
	private static final String fontHeightKey = "FONTHEIGHT";
	private static final String textKey = "TEXT";
	private static final String pageSizeKey = "PAGESIZE";
	private static final String freehandTypeTag = "[FREEHAND]";
	private static final String transparentKey = "TRANSPARENT";
	private static final String x1Key = "X1";
	private static final String textRotationKey = "TEXTROTATION";
	private static final String polygonTypeTag = "[POLYGON]";
	private static final String angleToolFlipKey = "ANGLETOOLFLIP";
	private static final String rulerToolKey = "RULERTOOL";
	private static final String modifiedIdKey = "MODIFIEDID";
	private static final String lineTypeTag = "[LINE]";
	private static final String y3Key = "Y3";
	private static final String x2Key = "X2";
	private static final String textTypeTag = "[TEXT]";
	private static final String arrowTypeTag = "[ARROW]";
	private static final String fontTypeKey = "FONTTYPE";
	private static final String x3Key = "X3";
	private static final String aspectRatioKey = "ASPECTRATIO";
	/**
	 * Metadata key, not a file property: parseContainer stores each entry's tag under it, and
	 * convertToIBMDaeja writes that tag back in place of the one derived from the object id.
	 */
	private static final String objectTypeKey = "[IBM_DAEJA_OBJECT_TYPE]";
	private static final String arrowHeadSizeKey = "ARROWHEADSIZE";
	private static final String defaultHeightText = "100";
	private static final String semiTransparentKey = "SEMITRANSPARENT";
	private static final String pageUrlKey = "PAGEURL";
	private static final String highlightTypeTag = "[HIGHLIGHT]";
	private static final String lineWidthKey = "LINEWIDTH";
	private static final String hyperlinkSettingsKey = "HYPERLINKSETTINGS";
	private static final String pageKey = "PAGE";
	private static final String widthKey = "WIDTH";
	private static final String noteTypeTag = "[NOTE]";
	private static final String colorKey = "COLOR";
	/**
	 * Set by parseContainer to the PAGE text of the entry being parsed and read by
	 * applyObjectProperties; it is only meaningful during a parse.
	 */
	private static String currentPageText = "1";
	private static final String customPropertyKey = "CUSTOMPROPERTY";
	
	/**
	 * Maps a container coordinate back to file units as value * dpi / 720, the inverse of
	 * daejaToPoint without page scaling; 720 at 96 DPI gives "96".
	 */
	private static String toScaledString(double value, double sourceDpi)
	{
		return doubleToString((sourceDpi * value) / 720.0);
	}

	/**
	 * Builds a polygon, open polyline, freehand or protractor object from X1..Y3, which are
	 * required (findPropertyValue throws when one is absent), plus any run of X4/Y4, X5/Y5 and so
	 * on.
	 */
	private static AnnPolylineObject createPolylineFromText(String polyLineText, IBMDaejaReadOptions readOptions,
		String daejaObjectType)
	{
		if (Utils.isNullOrEmpty(polyLineText))
		{
			return null;
		}

		AnnPolylineObject polyline = new AnnPolylineObject();

		String x1Text = findPropertyValue(x1Key, polyLineText, true);
		String x2Text = findPropertyValue(x2Key, polyLineText, true);
		String x3Text = findPropertyValue(x3Key, polyLineText, true);
		String y1Text = findPropertyValue(y1Key, polyLineText, true);
		String y2Text = findPropertyValue(y2Key, polyLineText, true);
		String y3Text = findPropertyValue(y3Key, polyLineText, true);
		String pageSizeText = findPropertyValue(pageSizeKey, polyLineText, false);

		String angleToolText = findPropertyValue(angleToolKey, polyLineText, false);
		// These three kinds become closed polygons: the first point is repeated at the end, and
		// polylineToDaeja drops that repeat again on write.
		boolean isPolygon = daejaObjectType.equals(polygonTypeTag) || daejaObjectType.equals(highlightPolygonTypeTag) ||
			daejaObjectType.equals(redactPolygonTypeTag);

		// ANGLETOOL = 1 turns any of these tags into a protractor. Its point list is cleared so
		// that only the points parsed below are kept.
		if ("1".equals(angleToolText))
		{
			AnnProtractorObject protractor = new AnnProtractorObject();
			protractor.setShowGauge(false);
			protractor.setShowTickMarks(false);
			protractor.getPoints().clear();
			protractor.getMetadata().put(angleToolKey, angleToolText);

			// findPropertyValue returns "" rather than null for a missing key, so the replace runs
			// on an empty string and the angle parse is skipped.
			String tooltipText = findPropertyValue(tooltipKey, polyLineText, false);
			tooltipText = tooltipText.replace("°", "");
			if (!Utils.isNullOrEmpty(tooltipText))
			{
				double angle = Double.parseDouble(tooltipText);
				// An angle above 180 marks the protractor as not acute and keeps the point order.
				// Any other angle, such as "45°" giving 45, swaps the first and third point texts,
				// and the swap also reaches the X1/Y1 and X3/Y3 metadata stored below.
				if (angle >180)
				{
					protractor.setAcute(false);
				}
				else
				{
					String swapX = x1Text;
					String swapY = y1Text;
					x1Text = x3Text;
					y1Text = y3Text;
					x3Text = swapX;
					y3Text = swapY;
				}
			}

			// The plain polyline created above is replaced; the protractor keeps its own id.
			polyline = protractor;
		}
		else if (isPolygon)
		{
			polyline.setId(AnnObject.POLYGON_OBJECT_ID);
		}
		else if (daejaObjectType.equals(openPolygonTypeTag))
		{
			polyline.setId(AnnObject.POLYLINE_OBJECT_ID);
		}
		else if (daejaObjectType.equals(freehandTypeTag))
		{
			polyline.setId(AnnObject.FREEHAND_OBJECT_ID);
		}

		// Every point is scaled by the entry's stored PAGESIZE against the page size in the read
		// options.
		polyline.getPoints().add(parsePointText(x1Text, y1Text, pageSizeText, readOptions));
		polyline.getPoints().add(parsePointText(x2Text, y2Text, pageSizeText, readOptions));
		polyline.getPoints().add(parsePointText(x3Text, y3Text, pageSizeText, readOptions));

		Map<String, String> metadata = polyline.getMetadata();
		metadata.put(x1Key, x1Text);
		metadata.put(x2Key, x2Text);
		metadata.put(x3Key, x3Text);
		metadata.put(y1Key, y1Text);
		metadata.put(y2Key, y2Text);
		metadata.put(y3Key, y3Text);

		if (!Utils.isNullOrEmpty(pageSizeText))
		{
			metadata.put(pageSizeKey, pageSizeText);
		}

		// Extra points are read from index 4 until an index lacks X or Y. With X4, Y4 and X5
		// present, four points result and X5 is dropped.
		int index = 4;
		while (true)
		{
			String indexText = Integer.toString(index);
			String xText = findPropertyValue(xValue + indexText, polyLineText, false);
			if (!Utils.isNullOrEmpty(xText))
			{
				String yText = findPropertyValue(yValue + indexText, polyLineText, false);
				if (!Utils.isNullOrEmpty(yText))
				{
					polyline.getPoints().add(parsePointText(xText, yText, pageSizeText, readOptions));
					metadata.put(xValue + indexText, xText);
					metadata.put(yValue + indexText, yText);
				}
				else
				{
					break;
				}
			}
			else
			{
				break;
			}

			index += 1;
		}

		if (isPolygon)
		{
			polyline.getPoints().add(polyline.getPoints().get(0));
		}

		// TRANSPARENT = 1 gives half opacity; other values only reach the metadata.
		String fillColorText = findPropertyValue(fillColorKey, polyLineText, false);
		if (!Utils.isNullOrEmpty(fillColorText))
		{
			polyline.setFill(AnnSolidColorBrush.create(daejaColorToHtml(fillColorText)));
		}

		String transparentText = findPropertyValue(transparentKey, polyLineText, false);
		if ("1".equals(transparentText))
		{
			polyline.setOpacity(0.5);
		}

		if (!Utils.isNullOrEmpty(fillColorText))
		{
			metadata.put(fillColorKey, fillColorText);
		}

		if (!Utils.isNullOrEmpty(transparentText))
		{
			metadata.put(transparentKey, transparentText);
		}

		// Must come after PAGESIZE is stored in metadata, because applyObjectProperties scales
		// LINEWIDTH by the PAGESIZE it finds there.
		applyObjectProperties(polyLineText, polyline, readOptions);

		return polyline;
	}

	/**
	 * Turns a container size into a pixel size at the target DPI, as size * dpi / 720; 7200 wide
	 * at 96 DPI gives 960. An empty size is returned unchanged.
	 */
	private static LeadSizeD sizeFromTargetDpi(AnnContainerMapper mapper, LeadSizeD value)
	{
		if (value.isEmpty())
			return value;
		return LeadSizeD.create((value.getWidth() * mapper.getTargetDpiX()) / 720, (value.getHeight() * mapper.getTargetDpiY()) / 720);
	}

	/**
	 * Whole values print with no decimal part, so 3.0 gives "3". Other values keep up to eleven
	 * decimals, so 12.5 gives "12.5".
	 */
	public static String doubleToString(double input)
	{
		if (Double.isInfinite(input) || Double.isNaN(input))
		{
			return new DecimalFormat("#.###########").format(input);
		}

		if (input == Math.floor(input))
			return Integer.toString((int) input);
		
		return new DecimalFormat("#.###########").format(input);
	}

	/**
	 * Reuses the rectangle parser for position and styling, so a [NOTE] needs X, Y, WIDTH and
	 * HEIGHT, and it also needs TEXT. Only the rectangle's top-left point is kept.
	 */
	private static AnnStickyNoteObject parseStickyNote(String stickyNoteText, IBMDaejaReadOptions readOptions,
		String daejaObjectType)
	{
		if (Utils.isNullOrEmpty(stickyNoteText))
		{
			return null;
		}

		AnnRectangleObject rectangle = parseRectangleObject(stickyNoteText, readOptions, daejaObjectType, null, null, null);
		AnnStickyNoteObject stickyNote = new AnnStickyNoteObject();

		Map<String, String> stickyMetadata = stickyNote.getMetadata();
		stickyNote.setStroke(rectangle.getStroke());
		stickyNote.setFill(rectangle.getFill());
		stickyNote.setHyperlink(rectangle.getHyperlink());
		Map<String, String> rectMetadata = rectangle.getMetadata();
		for (String key : rectMetadata.keySet())
		{
			stickyMetadata.put(key, rectMetadata.get(key));
		}

		Map<String, AnnLabel> rectLabels = rectangle.getLabels();
		Map<String, AnnLabel> stickyLabels = stickyNote.getLabels();
		for (String key : rectLabels.keySet())
		{
			stickyLabels.put(key, rectLabels.get(key));
		}

		if (rectangle != null)
		{
			if (rectangle.getPoints().size() > 0)
			{
				stickyNote.getPoints().add(rectangle.getPoints().get(0));
			}
		}

		String textValue = findPropertyValue(textKey, stickyNoteText, true);
		// "Content" is the key stickyNoteToDaeja reads the note text from on write; TEXT keeps the
		// raw property.
		stickyMetadata.put("Content", textValue);
		stickyMetadata.put(textKey, textValue);

		return stickyNote;
	}

	/**
	 * Shared by all parsers: EDIT is required, so its absence throws. PAGE comes from
	 * currentPageText, not from the body. Stroke, hyperlink and the object's name label are set,
	 * and each property present is copied into metadata.
	 */
	private static void applyObjectProperties(String objectDataString, AnnObject annObjectToUpdate,
		IBMDaejaReadOptions readOptions)
	{
		if (Utils.isNullOrEmpty(objectDataString) || annObjectToUpdate == null)
		{
			return;
		}

		String editText = findPropertyValue(editKey, objectDataString, true);
		Map<String, String> metadata = annObjectToUpdate.getMetadata();
		metadata.put(editKey, editText);
		metadata.put(pageKey, currentPageText);

		String blankOutImage = findPropertyValue(blankOutImageKey, objectDataString, false);
		String color = findPropertyValue(colorKey, objectDataString, false);
		String createDate = findPropertyValue(createDateKey, objectDataString, false);
		String createdId = findPropertyValue(createdIdKey, objectDataString, false);
		String customProperty = findPropertyValue(customPropertyKey, objectDataString, false);
		String hyperlink = findPropertyValue(hyperlinkKey, objectDataString, false);
		String hyperlinkSettings = findPropertyValue(hyperlinkSettingsKey, objectDataString, false);
		String label = findPropertyValue(labelKey, objectDataString, false);
		String aspectRatio = findPropertyValue(aspectRatioKey, objectDataString, false);
		// A missing HYPERLINK sets "", which objectToDaeja skips on write.
		annObjectToUpdate.setHyperlink(hyperlink);

		if (annObjectToUpdate.getLabels().containsKey("AnnObjectName"))
		{
			annObjectToUpdate.getLabels().get("AnnObjectName").setText(label);
		}

		// Read from metadata rather than the body, so callers must store PAGESIZE before calling;
		// otherwise LINEWIDTH is left unscaled.
		String pageSize = "";
		if (metadata.containsKey(pageSizeKey))
		{
			pageSize = metadata.get(pageSizeKey);
		}

		String lineWidth = findPropertyValue(lineWidthKey, objectDataString, false);
		double lineWidthValue = 1;
		if (!Utils.isNullOrEmpty(lineWidth))
		{
			lineWidthValue = Double.parseDouble(lineWidth);
		}

		// A missing COLOR gives "", which daejaColorToHtml turns into black.
		AnnBrush brush = AnnSolidColorBrush.create(daejaColorToHtml(color));
		LeadLengthD strokeLength = LeadLengthD.create(scaleToPageSize(lineWidthValue, pageSize, readOptions));
		AnnStroke stroke = AnnStroke.create(brush, strokeLength);
		annObjectToUpdate.setStroke(stroke);
		
		String modifiedDate = findPropertyValue(modifiedDateKey, objectDataString, false);
		String modifiedId = findPropertyValue(modifiedIdKey, objectDataString, false);
		String pageUrl = findPropertyValue(pageUrlKey, objectDataString, false);
		String tooltip = findPropertyValue(tooltipKey, objectDataString, false);
		String view = findPropertyValue(viewKey, objectDataString, false);

		if (!Utils.isNullOrEmpty(blankOutImage))
		{
			metadata.put(blankOutImageKey, blankOutImage);
		}

		if (!Utils.isNullOrEmpty(color))
		{
			metadata.put(colorKey, color);
		}

		// Also stored as "Created" and, below, "Modified"; objectToDaeja writes the dates back
		// from these two keys.
		if (!Utils.isNullOrEmpty(createDate))
		{
			metadata.put(createDateKey, createDate);
			metadata.put("Created", createDate);
		}

		if (!Utils.isNullOrEmpty(createdId))
		{
			metadata.put(createdIdKey, createdId);
		}

		if (!Utils.isNullOrEmpty(customProperty))
		{
			metadata.put(customPropertyKey, customProperty);
		}

		if (!Utils.isNullOrEmpty(hyperlink))
		{
			metadata.put(hyperlinkKey, hyperlink);
		}

		if (!Utils.isNullOrEmpty(hyperlinkSettings))
		{
			metadata.put(hyperlinkSettingsKey, hyperlinkSettings);
		}

		if (!Utils.isNullOrEmpty(label))
		{
			metadata.put(labelKey, label);
		}

		if (!Utils.isNullOrEmpty(aspectRatio))
		{
			metadata.put(aspectRatioKey, aspectRatio);
		}

		if (!Utils.isNullOrEmpty(lineWidth))
		{
			metadata.put(lineWidthKey, lineWidth);
		}

		if (!Utils.isNullOrEmpty(modifiedDate))
		{
			metadata.put(modifiedDateKey, modifiedDate);
			metadata.put("Modified", modifiedDate);
		}

		if (!Utils.isNullOrEmpty(modifiedId))
		{
			metadata.put(modifiedIdKey, modifiedId);
		}

		if (!Utils.isNullOrEmpty(pageUrl))
		{
			metadata.put(pageUrlKey, pageUrl);
		}

		if (!Utils.isNullOrEmpty(tooltip))
		{
			metadata.put(tooltipKey, tooltip);
		}

		if (!Utils.isNullOrEmpty(view))
		{
			metadata.put(viewKey, view);
		}
	}

	/**
	 * Renders "NAME = 3".
	 */
	private static String formatIntProperty(String propertyName, int value)
	{
		return String.format("%s = %d", propertyName, value);
	}

	/**
	 * Whole values go through doubleToString, as in "WIDTH = 75". Others use %f with six decimals,
	 * so 75.5 gives "WIDTH = 75.500000".
	 */
	private static String formatDoubleProperty(String propertyName, double value)
	{
		if (value == (int)value)
		{
			return String.format("%s = %s", propertyName, doubleToString(value));
		}
		else
		{
			return String.format("%s = %f", propertyName, value);
		}
	}

	/**
	 * TEXT and FONTHEIGHT are required. The text box geometry, fill, stroke and metadata come from
	 * the rectangle parser, and text-only properties are applied on top.
	 */
	private static AnnTextObject parseTextObject(String textObjectText, IBMDaejaReadOptions readOptions,
		String daejaObjectType)
	{
		if (Utils.isNullOrEmpty(textObjectText))
		{
			return null;
		}

		AnnTextObject textObject = new AnnTextObject();
		String text = findPropertyValue(textKey, textObjectText, true);
		String fontHeight = findPropertyValue(fontHeightKey, textObjectText, true);
		String fontType = findPropertyValue(fontTypeKey, textObjectText, false);
		if (Utils.isNullOrEmpty(fontType))
		{
			fontType = defaultFontFamily;
		}
		String pageSize = findPropertyValue(pageSizeKey, textObjectText, false);
		// FONTHEIGHT 14 with no page scaling gives 14 / 1.4 = 10, then 10 / 1.33 ≈ 7.52, then ×
		// 0.75 ≈ 5.64. textObjectToDaeja multiplies by 1.4 * 1.33 / 0.75 to get 14 back.
		double fontSize = scaleToPageSize(Double.parseDouble(fontHeight) / 1.4, pageSize, readOptions) / 1.33d; //editor to screen
		fontSize = fontSize * 0.75; //screen to text engine
		textObject.getFont().setFontSize(fontSize);
		// The font is always set to bold, whatever the entry holds.
		textObject.getFont().setFontWeight(AnnFontWeight.BOLD);
		if (!Utils.isNullOrEmpty(fontType))
		{
			textObject.getFont().setFontFamilyName(fontType);
		}
		// "<N>" marks line breaks in the file; textObjectToDaeja turns CRLF back into "<N>".
		text = text.replace("<N>", "\r\n");
		textObject.setText(text);

		// The text, font and page size are passed in so that the rectangle parser can measure the
		// text when the entry has no WIDTH.
		AnnRectangleObject rectangle = parseRectangleObject(textObjectText, readOptions, daejaObjectType,
			text, textObject.getFont(), pageSize);

		Map<String, String> metadata = textObject.getMetadata();

		if (rectangle != null)
		{
			if (rectangle.getPoints().size() > 0)
			{
				textObject.setRect(rectangle.getRect());
				textObject.setFill(rectangle.getFill());
				textObject.setHyperlink(rectangle.getHyperlink());
				Map<String, String> rectMetadata = rectangle.getMetadata();
				for (String key : rectMetadata.keySet())
				{
					metadata.put(key, rectMetadata.get(key));
				}

				Map<String, AnnLabel> rectLabels = rectangle.getLabels();
				Map<String, AnnLabel> textLabels = textObject.getLabels();
				for (String key : rectLabels.keySet())
				{
					textLabels.put(key, rectLabels.get(key));
				}

				//if the fill color of the rectangle is transparent should be set to 1
				//otherwise set it with the rect opacity
				textObject.setOpacity(1);

				AnnSolidColorBrush fillBrush = null;
				if (textObject.getFill() != null && textObject.getFill() instanceof AnnSolidColorBrush)
				{
					fillBrush = (AnnSolidColorBrush)textObject.getFill();
				}

				if (fillBrush == null || fillBrush.getColor().toLowerCase().equals("transparent"))
				{
					textObject.setFill(AnnSolidColorBrush.create("transparent"));
				}
				else
				{
					textObject.setOpacity(rectangle.getOpacity());
				}

				textObject.setStroke(rectangle.getStroke());
			}
		}

		// The text takes the stroke's colour, which is the entry's COLOR once the rectangle's
		// stroke is set, and before BORDER = 0 below makes the stroke transparent.
		if (textObject.getStroke() != null)
		{
			AnnSolidColorBrush strokeBrush = (AnnSolidColorBrush)textObject.getStroke().getStroke();
			textObject.setTextForeground(strokeBrush);
		}

		if (metadata.containsKey(pageSizeKey))
		{
			pageSize = metadata.get(pageSizeKey);
		}

		metadata.put(textKey, text);
		metadata.put(fontHeightKey, fontHeight);
		metadata.put(fontTypeKey, fontType);

		String textRotation = findPropertyValue(textRotationKey, textObjectText, false);
		if (!Utils.isNullOrEmpty(textRotation))
		{
			double rotationValue = Double.parseDouble(textRotation);
			// The rotation text is parsed as a double and truncated to an int before IBMP8Codecs
			// maps it to a rotation value.
			textObject.setTextRotate(IBMP8Codecs.fromIBMRotation((int)rotationValue));
			metadata.put(textRotationKey, textRotation);
		}

		String semiTransparent = findPropertyValue(semiTransparentKey, textObjectText, false);
		if (!Utils.isNullOrEmpty(semiTransparent))
		{
			metadata.put(semiTransparentKey, semiTransparent);
		}

		String strikethrough = findPropertyValue(strikethroughKey, textObjectText, false);
		// Only "1" sets strikethrough; any other value is neither applied nor stored.
		if ("1".equals(strikethrough))
		{
			textObject.getFont().setTextDecoration(AnnTextDecorations.STRIKETHROUGH.getValue());
			metadata.put(strikethroughKey, strikethrough);
		}

		// Any BORDER value is stored, but only "0" hides the border.
		String border = findPropertyValue(borderKey, textObjectText, false);
		if (!Utils.isNullOrEmpty(border))
		{
			if ("0".equals(border))
			{
				textObject.getStroke().setStroke(AnnSolidColorBrush.create("transparent"));
			}
			metadata.put(borderKey, border);
		}

		return textObject;
	}

	/**
	 * Renders an HTML colour as "r, g, b", so "#FF0000" gives "255, 0, 0". When fromHtml gives
	 * null, the result is "0, 0, 0".
	 */
	private static String toDaejaRgbText(String color)
	{
		RasterColor rasterColor = RasterColor.fromHtml(color);
		if (rasterColor != null)
		{
			return String.format("%d, %d, %d", rasterColor.r(), rasterColor.g(), rasterColor.b());
		}
		else
		{
			return "0, 0, 0";
		}
	}

	/**
	 * Throws on a null container or options. A container with no children gives "[Empty]", which
	 * parseContainer reads back as a container with no children.
	 */
	public static String convertToIBMDaeja(AnnContainer container, IBMDaejaWriteOptions writeOptions)
	{
		if (container == null)
		{
			throw new ArgumentNullException("container");
		}

		if (writeOptions == null)
		{
			throw new ArgumentNullException("writeOptions");
		}

		StringBuilder sb = new StringBuilder();
		int childCount = container.getChildren().size();

		if (childCount == 0)
		{
			return "[Empty]";
		}

		// parseContainer inserts each object at index 0, so children are in reverse file order;
		// walking from the last child writes entries in their original file order.
		for (int index = childCount - 1; index > -1; index--)
		{
			String typeTag = "";
			String body = "";
			// Each child is cloned first, because several writers change the object they are
			// given, for example by removing a polygon's closing point or swapping protractor
			// arms.
			AnnObject obj = container.getChildren().get(index).clone();

			if (obj.getId() == AnnObject.LINE_OBJECT_ID || obj.getId() == AnnObject.RULER_OBJECT_ID)
			{
				typeTag = lineTypeTag;
				body = polylineToDaeja((AnnPolylineObject)obj, writeOptions);
			}
			else if (obj.getId() == AnnObject.POINTER_OBJECT_ID)
			{
				typeTag = arrowTypeTag;
				body = polylineToDaeja((AnnPolylineObject)obj, writeOptions);
			}
			else if (obj.getId() == AnnObject.POLYLINE_OBJECT_ID || obj.getId() == AnnObject.PROTRACTOR_OBJECT_ID)
			{
				typeTag = openPolygonTypeTag;
				body = polylineToDaeja((AnnPolylineObject)obj, writeOptions);
			}
			else if (obj.getId() == AnnObject.FREEHAND_OBJECT_ID)
			{
				typeTag = freehandTypeTag;
				body = polylineToDaeja((AnnPolylineObject)obj, writeOptions);
			}
			else if (obj.getId() == AnnObject.POLYGON_OBJECT_ID)
			{
				typeTag = polygonTypeTag;
				body = polylineToDaeja((AnnPolylineObject)obj, writeOptions);
			}
			else if (obj.getId() == AnnObject.RECTANGLE_OBJECT_ID)
			{
				typeTag = rectangleTypeTag;
				body = rectangleToDaeja((AnnRectangleObject)obj, writeOptions);
			}
			else if (obj.getId() == AnnObject.HILITE_OBJECT_ID)
			{
				typeTag = highlightTypeTag;
				body = rectangleToDaeja((AnnRectangleObject)obj, writeOptions);
			}
			else if (obj.getId() == AnnObject.REDACTION_OBJECT_ID)
			{
				typeTag = redactTypeTag;
				body = rectangleToDaeja((AnnRectangleObject)obj, writeOptions);
			}
			else if (obj.getId() == AnnObject.ELLIPSE_OBJECT_ID)
			{
				typeTag = ovalTypeTag;
				body = rectangleToDaeja((AnnRectangleObject)obj, writeOptions);
			}
			else if (obj.getId() == AnnObject.TEXT_OBJECT_ID)
			{
				typeTag = textTypeTag;
				body = textObjectToDaeja((AnnTextObject)obj, writeOptions);
			}
			else if (obj.getId() == AnnObject.STICKY_NOTE_OBJECT_ID)
			{
				typeTag = noteTypeTag;
				body = stickyNoteToDaeja((AnnStickyNoteObject)obj, writeOptions);
			}

			// A stored tag wins: a polygon read from [HIGHLIGHTPOLYGON] is written back under that
			// tag, with a polygon body.
			if (obj.getMetadata().containsKey(objectTypeKey))
			{
				typeTag = obj.getMetadata().get(objectTypeKey);
			}

			// An object of no Daeja kind has no entry.
			if (typeTag.isEmpty())
				continue;

			// objectToDaeja's text already ends in CRLF, so appendLine adds a second one and a
			// blank line separates entries.
			appendLine(sb, typeTag);
			sb.append(body);
			appendLine(sb, objectToDaeja(obj, writeOptions));
		}

		return sb.toString();
	}

	private static void appendLine(StringBuilder sb, String value)
	{
		sb.append(value);
		sb.append("\r\n");
	}

	/**
	 * Writes rectangle geometry first, then the text properties in the form parseTextObject reads
	 * back.
	 */
	private static String textObjectToDaeja(AnnTextObject annTextObject, IBMDaejaWriteOptions options)
	{
		if (annTextObject == null || options == null)
		{
			return "";
		}

		Map<String, String> metadata = annTextObject.getMetadata();
		StringBuilder sb = new StringBuilder();
		sb.append(rectangleToDaeja(annTextObject, options));
		appendLine(sb, formatStringProperty(fontTypeKey, annTextObject.getFont().getFontFamilyName()));
		appendLine(sb, formatStringProperty(fontHeightKey, doubleToString(annTextObject.getFont().getFontSize() * 1.4 * 1.33 / 0.75)));

		if (metadata.containsKey(semiTransparentKey))
		{
			appendLine(sb, formatStringProperty(semiTransparentKey, metadata.get(semiTransparentKey)));
		}

		// BORDER is "0" unless the stroke is a solid non-transparent brush. For a transparent
		// stroke, the stroke is given the text foreground, so that objectToDaeja's COLOR line
		// carries the text colour.
		String borderValue = "0";
		AnnSolidColorBrush strokeBrush = null;
		if (annTextObject.getStroke() != null && annTextObject.getStroke().getStroke() instanceof AnnSolidColorBrush)
		{
			strokeBrush = (AnnSolidColorBrush)annTextObject.getStroke().getStroke();
			if ("transparent".equals(strokeBrush.getColor().toLowerCase()))
			{
				borderValue = "0";
				if (annTextObject.getStroke() != null)
				{
					annTextObject.getStroke().setStroke(annTextObject.getTextForeground());
				}
			}
			else
			{
				borderValue = "1";
			}
		}

		appendLine(sb, formatStringProperty(borderKey, borderValue));

		if (annTextObject.getFont().getTextDecoration() == AnnTextDecorations.STRIKETHROUGH.getValue())
		{
			appendLine(sb, formatIntProperty(strikethroughKey, 1));
		}

		appendLine(sb, formatStringProperty(textKey, annTextObject.getText().replace("\r\n", "<N>")));

		// TEXTROTATION is written only for rotated text, so an unrotated object's entry has none.
		if (annTextObject.getTextRotate() != AnnTextRotate.ROTATE_0)
		{
			appendLine(sb, formatIntProperty(textRotationKey,
				IBMP8Codecs.toIBMRotation(annTextObject.getTextRotate())));
		}

		return sb.toString();
	}

	/**
	 * Null options give the origin. Otherwise coordinates are scaled by the ratio of the current
	 * page size to the stored PAGESIZE, when both are non-empty, and then by 720 / sourceDpi. For
	 * X = 150, a stored width of 1000, a page of 2000 and DPI 200, the result is 150 * 2 * 720 /
	 * 200 = 1080.
	 */
	private static LeadPointD daejaToPoint(double daejaX, double daejaY, LeadSizeD storedPageSize,
		IBMDaejaReadOptions readOptions)
	{
		if (readOptions == null)
		{
			return LeadPointD.create(0, 0);
		}

		double scaleX = 1;
		double scaleY = 1;
		double sourceDpiX = readOptions.getMapper().getSourceDpiX();
		double sourceDpiY = readOptions.getMapper().getSourceDpiY();

		LeadSizeD pageSize = readOptions.getPageSize();
		pageSize = sizeFromTargetDpi(readOptions.getMapper(), pageSize);

		if (!pageSize.isEmpty() && !storedPageSize.isEmpty())
		{
			scaleX = pageSize.getWidth() / storedPageSize.getWidth();
			scaleY = pageSize.getHeight() / storedPageSize.getHeight();
		}

		double pointX = (daejaX * scaleX * 720) / sourceDpiX;
		double pointY = (daejaY * scaleY * 720) / sourceDpiY;

		return LeadPointD.create(pointX, pointY);
	}

	/**
	 * Gives a fresh container a default mapper and the page number. Its size comes from this
	 * object's PAGESIZE, converted from pixels to container units.
	 */
	private static void addObjectToContainer(AnnContainer newContainer, AnnObject annObject, int pageNumber)
	{
		Map<String, String> metadata = annObject.getMetadata();
		newContainer.setMapper(AnnContainerMapper.createDefault());
		newContainer.setPageNumber(pageNumber);

		if (metadata.containsKey(pageSizeKey))
		{
			LeadSizeD size = parseSizeText(metadata.get(pageSizeKey));
			size = sizeToDaejaDpi(newContainer.getMapper(), size);
			newContainer.setSize(size);
		}

		newContainer.getChildren().add(annObject);
	}

	/**
	 * X1, Y1, X2 and Y2 are required. RULERTOOL = 1 makes a ruler even under an [ARROW] tag.
	 * Otherwise an arrow gets a head length of 50 + (ARROWHEADSIZE - 1) * 25, so a size of 3 gives
	 * 100.
	 */
	private static AnnPolylineObject parseLineObject(String lineText, IBMDaejaReadOptions readOptions,
		String daejaObjectType)
	{
		if (Utils.isNullOrEmpty(lineText))
		{
			return null;
		}

		String x1Text = findPropertyValue(x1Key, lineText, true);
		String x2Text = findPropertyValue(x2Key, lineText, true);
		String y1Text = findPropertyValue(y1Key, lineText, true);
		String y2Text = findPropertyValue(y2Key, lineText, true);

		String pageSizeText = findPropertyValue(pageSizeKey, lineText, false);
		String rulerText = findPropertyValue(rulerToolKey, lineText, false);
		String arrowHeadText = "";

		AnnPolylineObject line = null;
		boolean isArrow = daejaObjectType.equals(arrowTypeTag);
		if ("1".equals(rulerText))
		{
			line = new AnnPolyRulerObject();
			line.setId(AnnObject.RULER_OBJECT_ID);
			line.getMetadata().put(rulerToolKey, rulerText);
		}
		else if (isArrow)
		{
			line = new AnnPolylineObject();
			double arrowLength = 50;
			arrowHeadText = findPropertyValue(arrowHeadSizeKey, lineText, false);
			if (!Utils.isNullOrEmpty(arrowHeadText))
			{
				double arrowHeadSize = Double.parseDouble(arrowHeadText);
				arrowLength += (arrowHeadSize - 1) * 25;
			}

			AnnArrowLineEnding arrowEnding = new AnnArrowLineEnding();
			arrowEnding.setLength(LeadLengthD.create(arrowLength));
			line.setEndStyle(arrowEnding);
			line.setId(AnnObject.POINTER_OBJECT_ID);
		}
		else
		{
			line = new AnnPolylineObject();
			line.setId(AnnObject.LINE_OBJECT_ID);
		}

		line.getPoints().add(parsePointText(x1Text, y1Text, pageSizeText, readOptions));
		line.getPoints().add(parsePointText(x2Text, y2Text, pageSizeText, readOptions));
		Map<String, String> metadata = line.getMetadata();
		metadata.put(x1Key, x1Text);
		metadata.put(x2Key, x2Text);
		metadata.put(y1Key, y1Text);
		metadata.put(y2Key, y2Text);

		if (!Utils.isNullOrEmpty(pageSizeText))
		{
			metadata.put(pageSizeKey, pageSizeText);
		}

		if (!Utils.isNullOrEmpty(arrowHeadText))
		{
			metadata.put(arrowHeadSizeKey, arrowHeadText);
		}

		applyObjectProperties(lineText, line, readOptions);

		// The head is rebuilt after applyObjectProperties because the stroke brush is only known
		// then. The rebuilt head is closed, filled with the stroke colour and keeps the computed
		// length.
		if (isArrow && line.getStroke() != null)
		{
			line.setFill(line.getStroke().getStroke());
			AnnArrowLineEnding arrowEnding = new AnnArrowLineEnding();
			arrowEnding.setLength(line.getEndStyle().getLength());
			arrowEnding.setStroke(line.getStroke());
			arrowEnding.setFill(line.getFill());
			arrowEnding.setClosed(true);
			line.setEndStyle(arrowEnding);
		}

		return line;
	}

	/**
	 * Renders "NAME = value"; String.format prints a null value as "null".
	 */
	private static String formatStringProperty(String propertyName, String value)
	{
		return String.format("%s = %s", propertyName, value);
	}

	/**
	 * Turns "r, g, b" into a hex colour through IBMP8Codecs.RGBToHex. Any text without exactly
	 * three comma parts, including "", gives "black". Parts that are not whole numbers throw
	 * NumberFormatException.
	 */
	private static String daejaColorToHtml(String daejaColor)
	{
		String[] parts = daejaColor.split(",");

		if (parts.length == 3)
		{
			return IBMP8Codecs.RGBToHex(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
		}
		else
		{
			return "black";
		}
	}

	/**
	 * Writes X and Y from the first point and TEXT from the "Content" metadata.
	 */
	private static String stickyNoteToDaeja(AnnStickyNoteObject annStickyNote, IBMDaejaWriteOptions options)
	{
		if (annStickyNote == null || options == null)
		{
			return "";
		}

		Map<String, String> metadata = annStickyNote.getMetadata();

		StringBuilder sb = new StringBuilder();

		double sourceDpiX = options.getMapper().getSourceDpiX();
		double sourceDpiY = options.getMapper().getSourceDpiY();

		LeadPointD point = annStickyNote.getPoints().get(0);
		appendLine(sb, formatStringProperty("X", toScaledString(point.getX(), sourceDpiX)));
		appendLine(sb, formatStringProperty("Y", toScaledString(point.getY(), sourceDpiY)));

		// WIDTH and HEIGHT are copied unscaled from the metadata, and only when both keys exist;
		// otherwise 75 and 105 are written.
		double width = 75;
		double height = 105;

		if (metadata.containsKey(widthKey))
		{
			if (metadata.containsKey(heightKey))
			{
				width = Double.parseDouble(metadata.get(widthKey));
				height = Double.parseDouble(metadata.get(heightKey));
			}
		}

		appendLine(sb, formatDoubleProperty(widthKey, width));
		appendLine(sb, formatDoubleProperty(heightKey, height));

		String contentText = annStickyNote.getMetadata().get("Content");
		appendLine(sb, formatStringProperty(textKey, contentText));

		return sb.toString();
	}

	/**
	 * Turns a pixel size into container units as size * 720 / dpi, treating a zero DPI as 96; 960
	 * at 96 gives 7200. An empty size is returned unchanged.
	 */
	private static LeadSizeD sizeToDaejaDpi(AnnContainerMapper mapper, LeadSizeD value)
	{
		if (value.isEmpty())
			return value;

		double dpiX = LeadDoubleTools.isZero(mapper.getTargetDpiX()) ? 96 : mapper.getTargetDpiX();
		double dpiY = LeadDoubleTools.isZero(mapper.getTargetDpiY()) ? 96 : mapper.getTargetDpiY();

		return LeadSizeD.create((value.getWidth() * 720) / dpiX, (value.getHeight() * 720) / dpiY);
	}

	/**
	 * Both texts must parse as doubles, or NumberFormatException is thrown, "" included. It is
	 * also used for WIDTH and HEIGHT, so extents get the same scaling as positions.
	 */
	private static LeadPointD parsePointText(String xStr, String yStr, String storedPageSize,
		IBMDaejaReadOptions readOptions)
	{
		double x = Double.parseDouble(xStr);
		double y = Double.parseDouble(yStr);

		return daejaToPoint(x, y, parseSizeText(storedPageSize), readOptions);
	}

	/**
	 * Writes the properties shared by all kinds. PAGE comes from the write options, not the
	 * metadata, and other values come from the object or are restored from metadata.
	 */
	private static String objectToDaeja(AnnObject annObject, IBMDaejaWriteOptions options)
	{
		if (annObject == null || options == null)
		{
			return "";
		}

		Map<String, String> metadata = annObject.getMetadata();
		StringBuilder sb = new StringBuilder();
		appendLine(sb, formatIntProperty(pageKey, options.getPageNumber()));

		if (metadata.containsKey(pageUrlKey))
		{
			appendLine(sb, formatStringProperty(pageUrlKey, metadata.get(pageUrlKey)));
		}

		AnnStroke stroke = annObject.getStroke();

		// Text objects and notes write no LINEWIDTH; highlights always write 0.
		if (stroke != null && annObject.getId() != AnnObject.TEXT_OBJECT_ID && annObject.getId() != AnnObject.STICKY_NOTE_OBJECT_ID)
		{
			double strokeThickness = stroke.getStrokeThickness().getValue();

			if (annObject.getId() == AnnObject.HILITE_OBJECT_ID)
			{
				strokeThickness = 0;
			}

			appendLine(sb, formatDoubleProperty(lineWidthKey, strokeThickness));
		}

		boolean isRectangle = annObject instanceof AnnRectangleObject;
		AnnSolidColorBrush fillBrush = null;
		if (annObject.getFill() instanceof AnnSolidColorBrush)
		{
			fillBrush = (AnnSolidColorBrush)annObject.getFill();
		}

		// Rectangle subclasses, notes and polygons write FILLCOLOR. Highlights write their
		// highlight colour; others write only a non-transparent solid fill.
		if (isRectangle || annObject.getId() == AnnObject.STICKY_NOTE_OBJECT_ID || annObject.getId() == AnnObject.POLYGON_OBJECT_ID)
		{
			if (annObject.getId() == AnnObject.HILITE_OBJECT_ID)
			{
				AnnHiliteObject hilite = (AnnHiliteObject)annObject;
				appendLine(sb, formatStringProperty(fillColorKey, toDaejaRgbText(hilite.getHiliteColor())));
			}
			else if (fillBrush != null && !"transparent".equals(fillBrush.getColor().toLowerCase()))
			{
				appendLine(sb, formatStringProperty(fillColorKey, toDaejaRgbText(fillBrush.getColor())));
			}
		}

		if (stroke != null)
		{
			AnnSolidColorBrush strokeBrush = stroke.getStroke() instanceof AnnSolidColorBrush ? (AnnSolidColorBrush)stroke.getStroke() : null;
			if (strokeBrush != null)
			{
				appendLine(sb, formatStringProperty(colorKey, toDaejaRgbText(strokeBrush.getColor())));
			}
		}

		// TRANSPARENT is "1" for a transparent fill, for any highlight, or when opacity is not 1,
		// so a parsed opacity of 0.5 round-trips.
		if (isRectangle || annObject.getId() == AnnObject.STICKY_NOTE_OBJECT_ID ||
			annObject.getId() == AnnObject.POLYLINE_OBJECT_ID ||
			annObject.getId() == AnnObject.POLYGON_OBJECT_ID ||
			annObject.getId() == AnnObject.PROTRACTOR_OBJECT_ID)
		{
			String transparentValue = "0";

			if (fillBrush != null && "transparent".equals(fillBrush.getColor().toLowerCase()))
			{
				transparentValue = "1";
			}

			if (annObject.getId() == AnnObject.HILITE_OBJECT_ID ||
				annObject.getOpacity() != 1.0)
			{
				transparentValue = "1";
			}

			appendLine(sb, formatStringProperty(transparentKey, transparentValue));
		}

		if (metadata.containsKey(customPropertyKey))
		{
			appendLine(sb, formatStringProperty(customPropertyKey, metadata.get(customPropertyKey)));
		}

		if (!Utils.isNullOrEmpty(annObject.getHyperlink()))
		{
			appendLine(sb, formatStringProperty(hyperlinkKey, annObject.getHyperlink()));
		}

		if (annObject.getLabels().containsKey("AnnObjectName"))
		{
			String labelText = annObject.getLabels().get("AnnObjectName").getText();
			if (!Utils.isNullOrEmpty(labelText))
			{
				appendLine(sb, formatStringProperty(labelKey, labelText));
			}
		}

		// With precision 3, a stored tooltip is kept when its first four characters match the
		// measured length. With no stored tooltip, the first word gets an inch mark, so "2.500 in"
		// gives 2.500".
		if (annObject.getId() == AnnObject.RULER_OBJECT_ID)
		{
			AnnPolyRulerObject ruler = (AnnPolyRulerObject)annObject;
			ruler.setPrecision(3);
			String rulerText = ruler.getRulerLengthAsString(1);
			String tooltipText = "";

			if (metadata.containsKey(tooltipKey))
			{
				tooltipText = metadata.get(tooltipKey);

				if (tooltipText.length() > 4)
				{
					String tooltipPrefix = tooltipText.substring(0, 4);
					if (tooltipPrefix.equals(rulerText.substring(0, 4)))
					{
						rulerText = tooltipText;
					}
				}
			}
			else
			{
				rulerText = rulerText.split(" ")[0] + '"';
			}

			if (!Utils.isNullOrEmpty(rulerText))
			{
				appendLine(sb, formatStringProperty(tooltipKey, rulerText));
			}

			appendLine(sb, formatIntProperty(rulerToolKey, 1));
		}
		else if (annObject.getId() == AnnObject.PROTRACTOR_OBJECT_ID)
		{
			AnnProtractorObject protractor = (AnnProtractorObject)annObject;
			// Falls back to the stored tooltip when the "AngleText" label is empty. ANGLETOOLFLIP
			// is always written as "0".
			String angleText = protractor.getLabels().get("AngleText").getText();

			if (Utils.isNullOrEmpty(angleText) && metadata.containsKey(tooltipKey))
			{
				angleText = metadata.get(tooltipKey);
			}

			if (!Utils.isNullOrEmpty(angleText))
			{
				appendLine(sb, formatStringProperty(tooltipKey, angleText));
			}

			appendLine(sb, formatIntProperty(angleToolKey, 1));
			appendLine(sb, formatStringProperty(angleToolFlipKey, "0"));
		}

		if (metadata.containsKey(aspectRatioKey))
		{
			appendLine(sb, formatStringProperty(aspectRatioKey, metadata.get(aspectRatioKey)));
		}

		if (metadata.containsKey(pageSizeKey))
		{
			appendLine(sb, formatStringProperty(pageSizeKey, metadata.get(pageSizeKey)));
		}

		// EDIT defaults to "1" for objects that were not parsed, and CREATEDID is taken from the
		// "Author" metadata.
		String editValue = "1";

		if (metadata.containsKey(editKey))
		{
			editValue = metadata.get(editKey);
		}

		appendLine(sb, formatStringProperty(editKey, editValue));

		if (metadata.containsKey("Created"))
		{
			String createdValue = metadata.get("Created");
			if (!Utils.isNullOrEmpty(createdValue))
			{
				appendLine(sb, formatStringProperty(createDateKey, createdValue));
			}
		}

		if (metadata.containsKey("Modified"))
		{
			String modifiedValue = metadata.get("Modified");
			if (!Utils.isNullOrEmpty(modifiedValue))
			{
				appendLine(sb, formatStringProperty(modifiedDateKey, modifiedValue));
			}
		}

		if (metadata.containsKey("Author"))
		{
			String authorValue = metadata.get("Author");
			if (!Utils.isNullOrEmpty(authorValue))
			{
				appendLine(sb, formatStringProperty(createdIdKey, authorValue));
			}
		}

		return sb.toString();
	}

	/**
	 * The first pattern finds the name after whitespace and before "=", case-insensitively, so
	 * COLOR never matches inside FILLCOLOR. The value is the rest of that line after the first
	 * "=", trimmed. A missing name returns "" or, when required, throws.
	 */
	private static String findPropertyValue(String propertyName, String dataString, boolean throwIfNotFound)
	{
		String regex = String.format("((\\s+)%s(\\s*)=(\\s*))(.*)", propertyName);
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(dataString);

		if (matcher.find())
		{
			String matched = matcher.group(0);
			regex = String.format("(?<= %s\\=|\\=).*", propertyName);
			pattern = Pattern.compile(regex);
			matcher = pattern.matcher(matched);

			if (matcher.find())
			{
				String value = matcher.group(0).trim();
				return value;
			}

			return "";
		}

		if (throwIfNotFound)
		{
			throw new RuntimeException(
				String.format("IBM Daeja Annotations failed to load missing %s parameter", propertyName));
		}

		return "";
	}

	/**
	 * Loads only entries whose PAGE equals the options' page number.
	 */
	public static AnnContainer convertFromIBMDaeja(String daejaTxtData, IBMDaejaReadOptions options)
	{
		return parseContainer(daejaTxtData, options, false);
	}

	/**
	 * Throws on null arguments or a null mapper, and returns null for "". The container size comes
	 * from the options, or else from the first kept object that has a PAGESIZE.
	 */
	private static synchronized AnnContainer parseContainer(String daejaTxtData, IBMDaejaReadOptions options, boolean loadAll)
	{
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}

		if (daejaTxtData == null)
		{
			throw new ArgumentNullException("daejaTxtData");
		}

		if (Utils.isNullOrEmpty(daejaTxtData))
		{
			return null;
		}

		if (options.getMapper() == null)
		{
			throw new InvalidOperationException("options.Mapper should not be null");
		}

		AnnContainer container = new AnnContainer();
		boolean sizeSet = false;

		if (!options.getPageSize().isEmpty())
		{
			container.setSize(options.getPageSize());
			sizeSet = true;
		}

		container.setMapper(options.getMapper().clone());
		AnnObjectCollection children = container.getChildren();
		// Splits before each bracketed tag and after each "]", so tags and bodies alternate:
		// "[LINE]\r\n X1 = 1" gives "[LINE]" and the body.
		String[] parts = daejaTxtData.trim().split("(?=\\[[^\\[\"\"]+\\])|(?<=\\])");
		if (parts.length == 0)
		{
			return null;
		}

		for (int partIndex = 0; partIndex < parts.length; partIndex++)
		{
			String typeText = parts[partIndex];

			AnnObject annObject = null;

			// Empty and one-character parts are skipped, as is a final tag with no body.
			if (Utils.isNullOrEmpty(typeText) || typeText.length() == 1)
			{
				continue;
			}

			if (partIndex + 1 < parts.length)
			{
				String pageText = findPropertyValue(pageKey, parts[partIndex + 1], false);
				// This is stored in a static field so that applyObjectProperties can copy it into
				// the PAGE metadata. It must be assigned before the body is parsed. Because the
				// field is shared, parseContainer is synchronized.
				currentPageText = pageText;
				// PAGE must match the page number text exactly, so "01" does not match 1. A
				// skipped entry advances the index by one only, and its body then fails the tag
				// checks on the next pass.
				if (!loadAll && (pageText == null || !pageText.equals(Integer.toString(options.getPageNumber()))))
				{
					continue;
				}
			}
			else
			{
				continue;
			}

			if (typeText.equals(lineTypeTag) || typeText.equals(arrowTypeTag))
			{
				annObject = parseLineObject(parts[partIndex + 1], options, typeText);
			}
			else if (typeText.equals(openPolygonTypeTag) ||
				typeText.equals(polygonTypeTag) ||
				typeText.equals(highlightPolygonTypeTag) ||
				typeText.equals(redactPolygonTypeTag) ||
				typeText.equals(freehandTypeTag))
			{
				annObject = createPolylineFromText(parts[partIndex + 1], options, typeText);
			}
			else if (typeText.equals(rectangleTypeTag) ||
				typeText.equals(highlightTypeTag) ||
				typeText.equals(redactTypeTag) ||
				typeText.equals(ovalTypeTag))
			{
				annObject = parseRectangleObject(parts[partIndex + 1], options, typeText, null, null, null);
			}
			else if (typeText.equals(noteTypeTag))
			{
				annObject = parseStickyNote(parts[partIndex + 1], options, typeText);
			}
			else if (typeText.equals(textTypeTag))
			{
				annObject = parseTextObject(parts[partIndex + 1], options, typeText);
			}

			if (annObject != null)
			{
				// The tag is kept so the writer can reuse it.
				annObject.getMetadata().put(objectTypeKey, typeText);
				annObject.setFixedStateOperations(AnnFixedStateOperations.NONE.getValue());
				if (children.size() == 0)
				{
					children.add(annObject);
				}
				else
				{
					children.add(0, annObject);
				}
			}

			// Steps past the body consumed as parts[partIndex + 1].
			partIndex += 1;

			if (options.getPageSize().isEmpty() && !sizeSet)
			{
				if (annObject != null && annObject.getMetadata().containsKey(pageSizeKey))
				{
					String pageSizeText = annObject.getMetadata().get(pageSizeKey);
					LeadSizeD pageSize = parseSizeText(pageSizeText);
					pageSize = sizeToDaejaDpi(container.getMapper(), pageSize);
					container.setSize(pageSize);
					sizeSet = true;
				}
			}
		}

		return container;
	}

	/**
	 * Writes X, Y, WIDTH and HEIGHT, scaled to file units. For redactions the stroke brush is
	 * replaced by the fill, on the clone passed in.
	 */
	private static String rectangleToDaeja(AnnRectangleObject annRectangleObject, IBMDaejaWriteOptions options)
	{
		if (annRectangleObject == null || options == null)
		{
			return "";
		}

		StringBuilder sb = new StringBuilder();

		if (annRectangleObject.getId() == AnnObject.REDACTION_OBJECT_ID && annRectangleObject.getStroke() != null)
		{
			annRectangleObject.getStroke().setStroke(annRectangleObject.getFill());
		}

		double sourceDpiX = options.getMapper().getSourceDpiX();
		double sourceDpiY = options.getMapper().getSourceDpiY();

		LeadPointD topLeft = annRectangleObject.getRect().getTopLeft();

		double width = annRectangleObject.getRect().getWidth();
		double height = annRectangleObject.getRect().getHeight();
		double left = topLeft.getX();
		double top = topLeft.getY();

		// Ellipses are written as centre and radii: left 100 with width 200 gives X = 200 and
		// WIDTH = 100. parseRectangleObject turns these back into a bounding box.
		if (annRectangleObject.getId() == AnnObject.ELLIPSE_OBJECT_ID)
		{
			width /= 2;
			height /= 2;

			left += width;
			top += height;
		}

		appendLine(sb, formatStringProperty(xValue, toScaledString(left, sourceDpiX)));
		appendLine(sb, formatStringProperty(yValue, toScaledString(top, sourceDpiY)));
		appendLine(sb, formatStringProperty(widthKey, toScaledString(width, sourceDpiX)));
		appendLine(sb, formatStringProperty(heightKey, toScaledString(height, sourceDpiY)));

		return sb.toString();
	}

	/**
	 * Scales by width ratio alone: the current page width in pixels over the stored PAGESIZE
	 * width. It is used for line width, font size and text origin; null options or an empty size
	 * leave the value unchanged.
	 */
	private static double scaleToPageSize(double value, String storedPageSize, IBMDaejaReadOptions readOptions)
	{
		if (readOptions == null)
		{
			return value;
		}

		double scale = 1;
		LeadSizeD pageSize = readOptions.getPageSize();
		pageSize = sizeFromTargetDpi(readOptions.getMapper(), pageSize);

		LeadSizeD storedSize = parseSizeText(storedPageSize);

		if (!pageSize.isEmpty() && !storedSize.isEmpty())
		{
			scale = pageSize.getWidth() / storedSize.getWidth();
		}

		return value * scale;
	}

	/**
	 * Writes the points as X1/Y1, X2/Y2 and so on, numbered from 1, plus ARROWHEADSIZE when the
	 * head is longer than the default.
	 */
	private static String polylineToDaeja(AnnPolylineObject annPolyLineObject, IBMDaejaWriteOptions options)
	{
		if (annPolyLineObject == null || options == null)
		{
			return "";
		}

		StringBuilder sb = new StringBuilder();
		double sourceDpiX = options.getMapper().getSourceDpiX();
		double sourceDpiY = options.getMapper().getSourceDpiY();
		String arrowHeadText = "";

		// The head is the start ending, or the end ending that a Daeja arrow is read with.
		AnnLineEnding arrowHead = annPolyLineObject.getStartStyle() != null ? annPolyLineObject.getStartStyle() : annPolyLineObject.getEndStyle();
		if (arrowHead != null)
		{
			double headLength = arrowHead.getLength().getValue();
			if (headLength > 50)
			{
				// Only head lengths above 50 write ARROWHEADSIZE. A length of 50 or less is the
				// default head and is left out.
				double arrowHeadSize = ((headLength - 50) / 25) + 1;
				// Double.toString keeps the decimal part, so a head length of 100 writes "3.0".
				arrowHeadText = Double.toString(arrowHeadSize);
			}
		}

		LeadPointCollection points = annPolyLineObject.getPoints();

		if (annPolyLineObject.getId() == AnnObject.POLYGON_OBJECT_ID)
		{
			// Drops the repeated closing point that the reader appended to polygons.
			points.remove(points.size() - 1);
		}

		if (annPolyLineObject.getId() == AnnObject.PROTRACTOR_OBJECT_ID)
		{
			// Angles are taken from the vertex, the second point, to each arm. When the start
			// angle is above 180, both are turned by 180. An acute protractor whose start angle is
			// below its end angle has its arms swapped, matching the swap made on read for angles
			// up to 180.
			double startAngle = Utils.findAngle(points.get(1), points.get(0));
			double endAngle = Utils.findAngle(points.get(1), points.get(2));

			if (startAngle > 180)
			{
				startAngle = Utils.normalizeAngle(startAngle + 180);
				endAngle = Utils.normalizeAngle(endAngle + 180);
			}

			if (startAngle < endAngle)
			{
				if (((AnnProtractorObject)annPolyLineObject).getAcute())
				{
					LeadPointD swapPoint = points.get(0).clone();
					points.set(0, points.get(2).clone());
					points.set(2, swapPoint);
				}
			}
		}

		int pointIndex = 1;
		for (LeadPointD point : points)
		{
			appendLine(sb, formatStringProperty("X" + Integer.toString(pointIndex), toScaledString(point.getX(), sourceDpiX)));
			appendLine(sb, formatStringProperty("Y" + Integer.toString(pointIndex), toScaledString(point.getY(), sourceDpiY)));
			pointIndex++;
		}

		if (!Utils.isNullOrEmpty(arrowHeadText))
		{
			appendLine(sb, formatStringProperty(arrowHeadSizeKey, arrowHeadText));
		}

		return sb.toString();
	}

	/**
	 * "W,H" gives a size; Double.parseDouble ignores the spaces around each part. Anything without
	 * exactly two comma parts gives an empty size, which turns off page scaling.
	 */
	private static LeadSizeD parseSizeText(String sizeStr)
	{
		LeadSizeD size = LeadSizeD.getEmpty();
		if (!Utils.isNullOrEmpty(sizeStr))
		{
			String[] parts = sizeStr.trim().split(",");

			if (parts.length == 2)
			{
				size = LeadSizeD.create(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
			}
		}

		return size;
	}

	/**
	 * Parses every entry with a default mapper, then groups objects by their PAGE metadata into
	 * containers in first-seen order. Returns null when nothing is parsed or grouped.
	 */
	public static AnnContainer[] convertAllFromIBMDaeja(String daejaTxtData)
	{
		IBMDaejaReadOptions options = new IBMDaejaReadOptions();
		options.setMapper(AnnContainerMapper.createDefault());

		AnnContainer container = parseContainer(daejaTxtData, options, true);
		if (container == null)
		{
			return null;
		}
		List<AnnContainer> containers = new ArrayList<AnnContainer>();

		for (int index = 0; index < container.getChildren().size(); index++)
		{
			AnnObject child = container.getChildren().get(index);
			Map<String, String> childMetadata = child.getMetadata();
			if (childMetadata != null)
			{
				if (childMetadata.containsKey(pageKey))
				{
					try
					{
						// A missing PAGE line leaves "" in the metadata; parseInt then throws and
						// the object is skipped by the catch below.
						int pageNumber = Integer.parseInt(childMetadata.get(pageKey));

						if (index != 0)
						{
							boolean found = false;
							for (AnnContainer existing : containers)
							{
								if (existing.getPageNumber() == pageNumber)
								{
									existing.getChildren().add(child);
									found = true;
									break;
								}
							}

							if (!found)
							{
								AnnContainer created = new AnnContainer();
								addObjectToContainer(created, child, pageNumber);
								containers.add(created);
							}
						}
						else
						{
							AnnContainer first = new AnnContainer();
							addObjectToContainer(first, child, pageNumber);
							containers.add(first);
						}
					}
					catch (Exception ex)
					{
						// objects with an unreadable page number are skipped
					}
				}
			}
		}

		if (containers.size() == 0)
		{
			return null;
		}

		return containers.toArray(new AnnContainer[containers.size()]);
	}

	/**
	 * X and Y are required, and the object kind is chosen by tag. Other tags, notes and text
	 * included, give a plain rectangle. A page size passed by the caller takes precedence over the
	 * body's PAGESIZE.
	 */
	private static AnnRectangleObject parseRectangleObject(String rectangleText, IBMDaejaReadOptions readOptions,
		String daejaObjectType, String txtObjectText, AnnFont txtObjectFont, String inputPageSizeStr)
	{
		if (Utils.isNullOrEmpty(rectangleText))
		{
			return null;
		}

		String xText = findPropertyValue(xValue, rectangleText, true);
		String yText = findPropertyValue(yValue, rectangleText, true);
		String widthText = defaultSizeText;
		String heightText = defaultHeightText;

		AnnRectangleObject rectangle = null;
		boolean isHighlight = daejaObjectType.equals(highlightTypeTag);
		boolean isOval = daejaObjectType.equals(ovalTypeTag);

		if (isHighlight)
		{
			rectangle = new AnnHiliteObject();
		}
		else if (isOval)
		{
			rectangle = new AnnEllipseObject();
		}
		else if (daejaObjectType.equals(redactTypeTag))
		{
			rectangle = new AnnRedactionObject();
		}
		else
		{
			rectangle = new AnnRectangleObject();
		}

		String pageSizeText = inputPageSizeStr;
		if (Utils.isNullOrEmpty(pageSizeText))
		{
			pageSizeText = findPropertyValue(pageSizeKey, rectangleText, false);
		}

		LeadPointD origin = parsePointText(xText, yText, pageSizeText, readOptions);

		// Only [TEXT] entries may omit WIDTH. They then fall back to 100 by 100, or, with text
		// options, are sized from a rendering engine, which must be present.
		if (daejaObjectType.equals(textTypeTag))
		{
			widthText = findPropertyValue(widthKey, rectangleText, false);
			heightText = findPropertyValue(heightKey, rectangleText, false);

			if (Utils.isNullOrEmpty(widthText))
			{
				widthText = defaultSizeText;
				heightText = defaultHeightText;

				if (readOptions != null)
				{
					AnnRenderingEngine renderingEngine = readOptions.getRenderingEngine();

					if (renderingEngine == null)
					{
						throw new ArgumentNullException("You have to provide valid renderingEngine for IBMDaejaReadOptions to be able to read TextObject correctly");
					}

					IBMDaejaTextObjectOptions textOptions = readOptions.getTextObjectOptions();
					if (textOptions != null)
					{
						if (textOptions.getTextAutoSize() == IBMDaejaTextAutoSize.UseDefaultSize)
						{
							LeadSizeD defaultSize = textOptions.getDefaultSize();
							widthText = Double.toString(defaultSize.getWidth());
							heightText = Double.toString(defaultSize.getHeight());
						}
						else
						{
							// The height is the measured line height times the number of wrapped
							// lines. The width runs to the image's right edge for
							// ExpandToImageWidth, or else is the default width.
							LeadSizeD measured = renderingEngine.measureString(txtObjectText, txtObjectFont);
							if (textOptions.getTextAutoSize() == IBMDaejaTextAutoSize.ExpandToImageWidth)
							{
								double originX = scaleToPageSize(Double.parseDouble(xText), pageSizeText, readOptions);
								LeadSizeD imageSize = readOptions.getMapper().sizeFromContainerCoordinates(readOptions.getPageSize());
								measured.setWidth(imageSize.getWidth() - originX);
							}
							else
							{
								measured.setWidth(textOptions.getDefaultSize().getWidth());
							}

							LeadRectD wrapRect = LeadRectD.create(Double.parseDouble(xText), Double.parseDouble(yText),
								measured.getWidth(), measured.getHeight());
							String[] wrapped = renderingEngine.wrapText(txtObjectText, wrapRect, txtObjectFont, readOptions.getMapper());

							widthText = Double.toString(measured.getWidth());
							heightText = Double.toString(measured.getHeight() * wrapped.length);
						}
					}

					// Clearing the page size keeps the computed extents from being page-scaled and
					// leaves PAGESIZE out of this rectangle's metadata.
					pageSizeText = null;
				}
			}
		}
		else
		{
			widthText = findPropertyValue(widthKey, rectangleText, true);
			heightText = findPropertyValue(heightKey, rectangleText, true);
		}

		LeadPointD extent = parsePointText(widthText, heightText, pageSizeText, readOptions);
		double extentX = extent.getX();
		double extentY = extent.getY();

		// For ovals, X and Y are the centre and the extents are radii: centre (500, 400) with
		// radii (100, 50) gives the box (400, 350, 200, 100).
		if (!isOval)
		{
			rectangle.setRect(LeadRectD.create(origin.getX(), origin.getY(), extentX, extentY));
		}
		else
		{
			double ovalWidth = extentX * 2;
			double ovalHeight = extentY * 2;
			LeadPointD ovalOrigin = LeadPointD.create(origin.getX() - extentX, origin.getY() - extentY);
			rectangle.setRect(LeadRectD.create(ovalOrigin.getX(), ovalOrigin.getY(), ovalWidth, ovalHeight));
		}

		Map<String, String> metadata = rectangle.getMetadata();
		metadata.put(xValue, xText);
		metadata.put(yValue, yText);
		metadata.put(widthKey, widthText);
		metadata.put(heightKey, heightText);

		if (!Utils.isNullOrEmpty(pageSizeText))
		{
			metadata.put(pageSizeKey, pageSizeText);
		}

		String fillColorText = findPropertyValue(fillColorKey, rectangleText, false);

		// A highlight's colour comes from FILLCOLOR, or is transparent without it, and TRANSPARENT
		// never changes a highlight's opacity.
		if (isHighlight)
		{
			String hiliteColor = "transparent";
			if (!Utils.isNullOrEmpty(fillColorText))
			{
				hiliteColor = daejaColorToHtml(fillColorText);
			}
			((AnnHiliteObject)rectangle).setHiliteColor(hiliteColor);
		}

		if (!Utils.isNullOrEmpty(fillColorText))
		{
			rectangle.setFill(AnnSolidColorBrush.create(daejaColorToHtml(fillColorText)));
		}

		String transparentText = findPropertyValue(transparentKey, rectangleText, false);
		if ("1".equals(transparentText))
		{
			if (!isHighlight)
			{
				rectangle.setOpacity(.5);
			}
		}

		String aspectRatioText = findPropertyValue(aspectRatioKey, rectangleText, false);

		if (!Utils.isNullOrEmpty(fillColorText))
		{
			metadata.put(fillColorKey, fillColorText);
		}

		if (!Utils.isNullOrEmpty(transparentText))
		{
			metadata.put(transparentKey, transparentText);
		}

		if (!Utils.isNullOrEmpty(aspectRatioText))
		{
			metadata.put(aspectRatioKey, aspectRatioText);
		}

		// Called last so that the PAGESIZE stored above is available for line-width scaling.
		applyObjectProperties(rectangleText, rectangle, readOptions);
		return rectangle;
	}
}

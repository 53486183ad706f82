/*
 * Draws a map callout label into a bitmap texture: a rounded background box, a pointer triangle
 * below it, an optional image square on the left, a title line and a multi-line description. Each
 * drawMarkerLabel call loads the image first. On the first call it measures the layout through
 * initializePaint, and then it paints. Pixel sizes come from style values multiplied by the
 * display density of the application context, not of ctx, so ctx is needed only to read asset
 * images.
 */
package com.quanonia.arteformat.callout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.utils.Tools;
import com.nutiteq.components.TextureInfo;
import com.nutiteq.style.LabelStyle;
import com.nutiteq.ui.Label;

public class ImageLabel extends Label {

  private final String title;
  private final String description;
  private final LabelStyle style;
  /**
   * Loaded again at every drawMarkerLabel call, then recycled and set to null once it has been
   * drawn.
   */
  private Bitmap image;
  private Context ctx;
  /**
   * Also acts as the layout flag: while it is null, the next draw runs initializePaint, and after
   * that the measured sizes stay fixed.
   */
  private Paint paint = null;
  private int titleHeight;
  private int descriptionHeight;
  private int descriptionWidth;
  /**
   * Box size in pixels set by initializePaint; height excludes the triangle, and width includes
   * the image square only if an image was loaded before the first draw.
   */
  private int width, height;
  private String imageName;
  private String assetImage;
	

  /**
   * Used by constructors that take no style.
   */
  private static final LabelStyle DEFAULT_STYLE = LabelStyle.builder().build();

  public ImageLabel(String title, String description, String imageName, Context ctx, LabelStyle style, String assetImage ) {
    this.title = title;
    this.description = description;
    this.style = style;
    this.ctx = ctx;
    this.imageName = imageName;
    this.assetImage = assetImage;
   }

  public ImageLabel(String title) {
    // The default style, as for a label with a description.
    this(title, null, null, null);
  }

  public ImageLabel(String title, String description, String imageName, Context ctx) {
    this(title, description, imageName, ctx, DEFAULT_STYLE, null);
  }

  /**
   * The alignment given here also picks the x anchor of the description when drawing.
   */
  public ImageLabel(String title, String description, String imageName, Context ctx, Paint.Align descAlign) {
    this(title, description, imageName, ctx, LabelStyle.builder().setDescriptionAlign(descAlign).build(), null);
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }
  
  

  /**
   * Must run after the image is loaded, because the width adds a square of side height only when
   * image is non-null.
   */
  private void initializePaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTextAlign(style.descriptionAlign);
    paint.setStyle(Paint.Style.FILL);

    paint.setTypeface(style.titleFont);
    paint.setTextSize(style.titleSize * TDApplication.getAppContext().getResources().getDisplayMetrics().density);
    Rect titleSize = new Rect();
    // title must not be null, since its length is read here.
    paint.getTextBounds(title, 0, title.length(), titleSize);
    titleHeight = titleSize.height();
    
    
    if (description != null) {
      paint.setTypeface(style.descriptionFont);
      paint.setTextSize(style.descriptionSize * TDApplication.getAppContext().getResources().getDisplayMetrics().density);
      // Each line is measured separately, so the height is the sum of the line heights and the
      // width is the widest line.
      String [] lines = description.split("\n");
      int descriptionHeight = 0;
      int descriptionWidth = 0;
      Rect descriptionSize = new Rect();
      for (String line : lines){
	      paint.getTextBounds(line, 0, line.length(), descriptionSize);
	      descriptionHeight += descriptionSize.height();
	      descriptionWidth = Math.max(descriptionWidth, descriptionSize.width());
      }
      this.descriptionHeight = descriptionHeight;
      this.descriptionWidth = descriptionWidth;
      height = titleSize.height() + this.descriptionHeight + 2 * style.edgePadding + lines.length* style.linePadding;
      // leave a square of side "height" for the image, if any
      width = Math.max(titleSize.width(), this.descriptionWidth) + 2 * style.edgePadding + (image!=null?height:0);
    } else {
      this.descriptionHeight = 0;
      this.descriptionWidth = 0;
      // Without a description the height is a fixed 60dp whatever the title size, for example
      // 120px at density 2.
      height = (int) (60 * TDApplication.getAppContext().getResources().getDisplayMetrics().density);
      // leave a square of side "height" for the image, if any
      width = titleSize.width() + 2 * style.edgePadding + (image!=null?height:0);
    }
  }

  @Override
  public TextureInfo drawMarkerLabel() {

		// A file path in assetImage takes precedence over an asset name; BitmapFactory.decodeFile
		// returns null when the file cannot be decoded, and in that case no image square is drawn.
		if (assetImage!=null) {
			image = BitmapFactory.decodeFile(assetImage);
		} else if (ctx!=null && imageName!= null)
			image = Tools.getBitmapFromAsset(ctx, imageName);

    if (paint == null) {
      initializePaint();
    }
    
    int scaledTriangleSize = (int) (style.triangleSize * TDApplication.getAppContext().getResources().getDisplayMetrics().density);
    int borderSizePx = (int) (style.borderSize * TDApplication.getAppContext().getResources().getDisplayMetrics().density);
    // The texture adds room under the box for the triangle, for example height 80, triangle 40px
    // and border 4px give 80+36=116.
    TextureInfo textureInfo = getTextureInfo(width, height + Math.max(0, scaledTriangleSize - borderSizePx));
    Canvas canvas = new Canvas(textureInfo.bitmap);

    paint.setColor(style.backgroundColor);
    canvas.drawRoundRect(new RectF(0, 0, width, height), style.roundedOutside, style.roundedOutside, paint);


    Path path = new Path();
    path.moveTo(0, 0);
    path.lineTo(scaledTriangleSize, 0);
    path.lineTo(scaledTriangleSize / 2, scaledTriangleSize);
    path.lineTo(0, 0);

    // An inset triangle: with borderSizePx 5, smallSize is 7, so for a 40px triangle the top edge
    // runs from 7 to 33 and the tip is at (20, 29.5).
    Path path2 = new Path();
    float smallSize = (int) ((borderSizePx)*1.4);
    path2.moveTo(smallSize, 0);
    path2.lineTo(scaledTriangleSize -smallSize, 0);
    path2.lineTo(scaledTriangleSize / 2, scaledTriangleSize - 1.5f* smallSize);
    path2.lineTo(smallSize, 0);

    // Moves the origin so that the triangle's top edge sits on the bottom of the box and is
    // centred horizontally.
    canvas.translate(width / 2 - scaledTriangleSize / 2, height);
    paint.setColor(style.backgroundColor);
    canvas.drawPath(path2, paint);
    
    // Clears the translation so that the image and text use texture coordinates again.
    canvas.setMatrix(null);
    
    paint.setAlpha(0);

    
		int iconDx = 0;
		if (image != null) {
			Rect src = new Rect(0, 0, image.getWidth(),image.getHeight());
			// The image fills the left square of side height, inset by 5px on each side.
			Rect dst = new Rect(5, 5, height - 5, height - 5);
			canvas.drawBitmap(image, src, dst, new Paint(Paint.ANTI_ALIAS_FLAG));
			if (!image.isRecycled()) {
				image.recycle();
				image = null;
			} 
			// Text then starts after the image square.
			iconDx =height;
		}
    

    paint.setColor(style.titleColor);
    paint.setTypeface(style.titleFont);
    paint.setTextSize(style.titleSize * TDApplication.getAppContext().getResources().getDisplayMetrics().density);
    Paint.Align oldAlign = paint.getTextAlign();
    paint.setTextAlign(style.titleAlign);
    // The first argument offsets the title past the image; the y value is its baseline, one title
    // height below the top padding.
    canvas.drawText(title, style.edgePadding + iconDx, style.edgePadding + titleHeight, paint);
    // Puts back the description alignment set in initializePaint, which the branch below reads.
    paint.setTextAlign(oldAlign);
    if (this.description != null) {
      paint.setColor(style.descriptionColor);
      paint.setTypeface(style.descriptionFont);
      paint.setTextSize(style.descriptionSize * TDApplication.getAppContext().getResources().getDisplayMetrics().density);
      int x = style.edgePadding;
      // The x anchor depends on the paint's alignment: the middle or the right edge of the room
      // beside the image, or its left edge.
      if (Paint.Align.CENTER.equals(paint.getTextAlign())) {
        x = (width + iconDx) / 2;
      } else if (Paint.Align.RIGHT.equals(paint.getTextAlign())) {
    	  x = width - style.edgePadding;
      } else {
    	  x += iconDx;
      }

      // The description starts at the title baseline, and drawString moves down before each line.
      drawString(canvas, paint, description, x, (style.edgePadding + titleHeight));
    }	

    return textureInfo;
  }

  private void drawString(Canvas canvas, Paint paint, String text, int x, int startY) {
    Rect descriptionSize = new Rect();
    String [] lines = text.split("\n");
    int yoff = 0;
    for (int i = 0; i < lines.length; i++){
    	paint.getTextBounds(lines[i], 0, lines[i].length(), descriptionSize);
    	yoff += descriptionSize.height() + style.linePadding;
    	canvas.drawText(lines[i], x, startY + yoff, paint);
    }
  }
}

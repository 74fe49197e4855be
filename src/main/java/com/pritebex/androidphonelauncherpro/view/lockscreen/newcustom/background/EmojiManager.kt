/*
 * Draws repeating emoji patterns onto a Canvas: concentric rings, square grids of 3, 5 or 7
 * columns, grids tilted 45 degrees, a twelve-arm spiral and a honeycomb. Each pattern first calls
 * fitTextSize on the first emoji to size the paint. That call also sets center alignment, so every
 * x passed to drawText is the emoji's horizontal center. Emojis are taken in list order and wrap
 * through nextIndex, so a short list repeats across the pattern. The list must be non-empty, since
 * each method reads emojis[0]. The ring, grid and honeycomb loops end on canvas bounds, not on
 * their 1000 caps.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import kotlin.math.cos

object EmojiManager {
    /**
     * Draws the first emoji at the center, then rings of growing radius. Each ring uses a single
     * emoji, the next one in the list. For a 1080-wide canvas, padding is 135 and the fit target
     * is 117.45 px. Ring 1 then has radius 135 and n = 6, so its slots are 60 degrees apart.
     */
    fun drawRings(emojis: ArrayList<String>, canvas: Canvas, textPaint: Paint) {
        val w = canvas.width
        val padding = w/8
        var index = 0
        var size =  padding*87/100f
        fitTextSize(textPaint,emojis[0],size)
        var numGroups = 1000
        var rect = Rect()
        for (group in 0 until numGroups) {
            val text = emojis[index]
            index = nextIndex(index,emojis)
            if (group == 0) {
                textPaint.getTextBounds(text, 0, text.length, rect)
                val x = canvas.width/2f
                // Adding half the bound height moves the baseline down, so the glyph is vertically
                // centered on the canvas middle.
                val y = canvas.height/2f+rect.height()/2f
                canvas.drawText(text, x, y, textPaint)
            } else {
                val r = group * padding
                val n = 6 * group // 6 items on first ring, increasing per ring
                val angleStep = 360f / n

                // the ring is traced six times around
                for (i in 0 until 6 * n) {
                    val angle = i * angleStep
                    canvas.save()
                    // Rotating about the center and then moving straight up by r plus half a
                    // padding places the slot on the ring.
                    canvas.rotate(angle, canvas.width/2f, canvas.height/2f)
                    val x = canvas.width/2f
                    var y = canvas.height/2f-r-padding/2f

                    textPaint.getTextBounds(text, 0, text.length, rect)
                    // Undoing the angle about the slot itself keeps the emoji upright while
                    // leaving it at its rotated position.
                    canvas.rotate(-angle,x,y)
                    canvas.drawText(text, x,y+rect.height()/2f,textPaint)
                    canvas.restore()
                }
                // Stops once the radius passes half the longer side plus one padding. On 1080x2400
                // the limit is 1335, so ring 10 (r = 1350) is the last one drawn.
                if (r >= Math.max(canvas.width, canvas.height) / 2f + padding) {
                    break
                }
            }
        }
    }
    /**
     * Fills the canvas row by row with square cells one fifth of the width, one emoji per cell,
     * and carries the emoji sequence across row ends. For width 1080 the cells are 216 px and
     * columns center at 108, 324 up to 972. The row ends when x + 108 reaches 1080, which gives
     * five columns.
     */
    fun drawGridFifths(emojis: ArrayList<String>, canvas: Canvas, textPaint: Paint) {
        var rect = Rect()
        var size =  canvas.width/5
        var index = 0
        var maxRow = 1000
        var maxCol = 1000
        var sizeBig =  size*87/100f
        fitTextSize(textPaint,emojis[0],sizeBig)
        for(i in 0 until maxRow){
            val y = size*(i+1)
            for(j in 0 until maxCol) {
                val x = j*size+size/2
                val emoji = emojis[index]
                textPaint.getTextBounds(emoji, 0, emoji.length, rect)
                // y is the cell's bottom edge. Raising the baseline by half the gap between cell
                // and glyph height centers the glyph vertically in the cell.
                canvas.drawText(emoji,x.toFloat(),y-(size-rect.height())/2f,textPaint)
                index = nextIndex(index,emojis)
                if(x+size/2>=canvas.width)break
            }
            // The row that crosses the bottom edge is still drawn before stopping. With height
            // 2400, rows end at y = 2592, the twelfth row.
            if(y>=canvas.height)break
        }
    }
    /**
     * Same layout with cells one seventh of the width. Integer division truncates the size: for
     * width 1080 it is 154, so the seventh cell's right edge is 1078 and an eighth column is drawn
     * at x = 1155 before the row breaks.
     */
    fun drawGridSevenths(emojis: ArrayList<String>, canvas: Canvas, textPaint: Paint) {
        var rect = Rect()
        var size =  canvas.width/7
        var index = 0
        var maxRow = 1000
        var maxCol = 1000
        var sizeBig =  size*87/100f
        fitTextSize(textPaint,emojis[0],sizeBig)
        for(i in 0 until maxRow){
            val y = size*(i+1)
            for(j in 0 until maxCol) {
                val x = j*size+size/2
                val emoji = emojis[index]
                textPaint.getTextBounds(emoji, 0, emoji.length, rect)
                canvas.drawText(emoji,x.toFloat(),y-(size-rect.height())/2f,textPaint)
                index = nextIndex(index,emojis)
                if(x+size/2>=canvas.width)break
            }
            if(y>=canvas.height)break
        }
    }
    /**
     * Same layout with three columns. For width 1080 the cells are 360 px, centered at 180, 540
     * and 900.
     */
    fun drawGridThirds(emojis: ArrayList<String>, canvas: Canvas, textPaint: Paint) {
        var rect = Rect()
        var size =  canvas.width/3
        var index = 0
        var maxRow = 1000
        var maxCol = 1000
        var sizeBig =  size*87/100f
        fitTextSize(textPaint,emojis[0],sizeBig)
        for(i in 0 until maxRow){
            val y = size*(i+1)
            for(j in 0 until maxCol) {
                val x = j*size+size/2
                val emoji = emojis[index]
                textPaint.getTextBounds(emoji, 0, emoji.length, rect)
                canvas.drawText(emoji,x.toFloat(),y-(size-rect.height())/2f,textPaint)
                index = nextIndex(index,emojis)
                if(x+size/2>=canvas.width)break
            }
            if(y>=canvas.height)break
        }
    }

    /**
     * Draws the fifths grid on a canvas turned -45 degrees about the origin and shifted left by
     * the width plus two cells in the rotated frame. Row and column limits are doubled to twice
     * the width and height so the tilted grid still spans the screen.
     */
    fun drawDiagonalGridFifths(emojis: ArrayList<String>, canvas: Canvas, textPaint: Paint) {
        var rect = Rect()
        var size =  canvas.width/5
        var index = 0
        var maxRow = 1000
        var maxCol = 1000
        var sizeBig =  size*87/100f
        fitTextSize(textPaint,emojis[0],sizeBig)
        canvas.save()
        canvas.rotate(-45f)
        canvas.translate((-canvas.width-size*2).toFloat(),0f)
        for(i in 0 until maxRow){
            val y = size*(i+1)
            canvas.save()
            for(j in 0 until maxCol) {
                val x = j*size+size/2
                val emoji = emojis[index]
                textPaint.getTextBounds(emoji, 0, emoji.length, rect)
                // Turning +45 degrees around the cell center before drawing, and back afterwards,
                // keeps each emoji upright while the grid itself stays tilted.
                canvas.rotate(45f,x.toFloat(),y.toFloat()-size/2f)
                canvas.drawText(emoji,x.toFloat(),y-(size-rect.height())/2f,textPaint)
                canvas.rotate(-45f,x.toFloat(),y.toFloat()-size/2f)
                index = nextIndex(index,emojis)
                if(x>=canvas.width*2)break
            }
            canvas.restore()
            if(y>=canvas.height*2)break
        }
        // Balances the save made before the tilt, so the caller gets the canvas back unrotated.
        canvas.restore()
    }
    /**
     * Same tilted grid with cells a quarter of the width. The shift also includes a fifth of a
     * cell: for width 1080 it is -1080 - 540 - 54 = -1674.
     */
    fun drawDiagonalGridQuarters(emojis: ArrayList<String>, canvas: Canvas, textPaint: Paint) {
        var rect = Rect()
        var size =  canvas.width/4
        var index = 0
        var maxRow = 1000
        var maxCol = 1000
        var sizeBig =  size*87/100f
        fitTextSize(textPaint,emojis[0],sizeBig)
        canvas.save()
        canvas.rotate(-45f)
        canvas.translate((-canvas.width-size*2-size/5f),0f)
        for(i in 0 until maxRow){
            val y = size*(i+1)
            canvas.save()
            for(j in 0 until maxCol) {
                val x = j*size+size/2
                val emoji = emojis[index]
                textPaint.getTextBounds(emoji, 0, emoji.length, rect)
                canvas.rotate(45f,x.toFloat(),y.toFloat()-size/2f)
                canvas.drawText(emoji,x.toFloat(),y-(size-rect.height())/2f,textPaint)
                canvas.rotate(-45f,x.toFloat(),y.toFloat()-size/2f)
                index = nextIndex(index,emojis)
                if(x>=canvas.width*2)break
            }
            canvas.restore()
            if(y>=canvas.height*2)break
        }
        canvas.restore()
    }
    /**
     * Draws twelve arms from the center, one emoji per arm, taken in list order. Each arm plots 25
     * copies with r = j*300/25 = 12j in integer math, so r runs from 0 to 288. Each copy's text
     * size is r percent of the fitted size, it gets an extra rotation of r degrees, and it sits
     * PI*r*width/800 from the center. That distance is about 1222 px at r = 288 on a 1080-wide
     * canvas.
     */
    fun drawRadialSpiral(emojis: ArrayList<String>, canvas: Canvas, textPaint: Paint) {
        val step = 300
        var index = 0
        var sizeBig = canvas.width/10f
        fitTextSize(textPaint,emojis[0],sizeBig)
        // The fitted size is saved because textSize is overwritten on every step. The paint is
        // left at 2.88 times this value on return.
        val textSizeBig = textPaint.textSize
        canvas.save()
        for(i in 0 until 12){
            // The outer save is restored only after the loop, so each arm's rotation is undone at
            // the end of its iteration: arms sit at 0, 30, 60, 90 degrees and so on.
            canvas.rotate((i*30).toFloat(),canvas.width/2f,canvas.height/2f)
            val text = emojis[index]
            canvas.save()
            for(j in 0 until 25){
                val r = j*step/25
                textPaint.textSize = textSizeBig*(r)/100f
                val alpha = r.toFloat()
                // The extra rotation is undone after each copy, so each copy's angle is measured
                // from its arm and does not accumulate.
                canvas.rotate(alpha,canvas.width/2f,canvas.height/2f)
                canvas.drawText(text,canvas.width/2f, canvas.height/2f-(Math.PI*(j*step/25)*canvas.width/800).toFloat(),textPaint)
                canvas.rotate(-alpha,canvas.width/2f,canvas.height/2f)
            }
            canvas.restore()
            canvas.rotate(-(i*30).toFloat(),canvas.width/2f,canvas.height/2f)
            index = nextIndex(index,emojis)
        }
        canvas.restore()

    }
    /**
     * Places big emojis on a hexagonal grid with smaller emojis between them. Even rows hold four
     * big emojis, each followed by four small ones placed above, upper-right, lower-right and
     * below. Odd rows hold three big ones offset by half a cell. Big and small emojis advance
     * through the list with separate counters, index and index2.
     */
    fun drawHoneycomb(emojis: ArrayList<String>, canvas: Canvas, textPaint: Paint) {
        var size =  canvas.width*17/100f
        var index = 0
        var sizeBig =  size
        fitTextSize(textPaint,emojis[0],sizeBig)
        var rectBig = Rect()
        // fitTextSize overwrites the paint size, so each fitted size is read right after its call
        // and set again before drawing.
        val textSizeBig = textPaint.textSize

        var sizeSmall =  canvas.width*6.1f/100f
        fitTextSize(textPaint,emojis[0],sizeSmall)
        var rectSmall = Rect()
        val textSizeSmall = textPaint.textSize

        val startY = canvas.width *19.6f/100f
        val padding = canvas.width*1f/100f
        // For width 1080: size is 183.6, padding 10.8 and cellSize (1080 - 21.6 - 183.6)/3 =
        // 291.6. Even-row centers therefore land at 102.6, 394.2, 685.8 and 977.4.
        val cellSize = (canvas.width-2*padding-size)/3
        // Multiplying by cos 30 degrees gives the hexagon row spacing: a 291.6 cell gives about
        // 252.5, which makes smallOffset about 168.4.
        val rowSpacing = (cellSize*cos(Math.toRadians(30.0))).toFloat()

        val smallOffset = rowSpacing*2f/3f
        var index2 = 0
        for(i in 0 until 1000){
            val y = startY+i*rowSpacing
            if(i%2==0){
                for(j in 0 until 4){
                    val x = padding+size/2f+j*cellSize
                    textPaint.textSize = textSizeBig
                    textPaint.getTextBounds(emojis[index], 0, emojis[index].length, rectBig)
                    canvas.drawText(emojis[index],x,y+rectBig.height()/3f,textPaint)
                    index = nextIndex(index,emojis)

                    textPaint.textSize = textSizeSmall
                    textPaint.getTextBounds(emojis[index2], 0, emojis[index2].length, rectSmall)
                    canvas.drawText(emojis[index2],x,y-smallOffset+rectSmall.height()/2f,textPaint)
                    index2 = nextIndex(index2,emojis)

                    textPaint.getTextBounds(emojis[index2], 0, emojis[index2].length, rectSmall)
                    // The side small emojis sit half a cell to the right of the big one, a third
                    // of a row spacing above and below it.
                    canvas.drawText(emojis[index2],x+cellSize/2,y-rowSpacing/3+rectSmall.height()/2f,textPaint)
                    index2 = nextIndex(index2,emojis)

                    textPaint.getTextBounds(emojis[index2], 0, emojis[index2].length, rectSmall)
                    canvas.drawText(emojis[index2],x+cellSize/2,y+rowSpacing/3+rectSmall.height()/2f,textPaint)
                    index2 = nextIndex(index2,emojis)

                    textPaint.getTextBounds(emojis[index2], 0, emojis[index2].length, rectSmall)
                    canvas.drawText(emojis[index2],x,y+smallOffset+rectSmall.height()/2f,textPaint)
                    index2 = nextIndex(index2,emojis)

                }
            }else{
                // Odd rows center on canvas.width/2 and one cell to either side. For width 1080
                // that is 248.4, 540 and 831.6, halfway between the even-row columns.
                textPaint.textSize = textSizeBig
                textPaint.getTextBounds(emojis[index], 0, emojis[index].length, rectBig)
                canvas.drawText(emojis[index],canvas.width/2f-cellSize,y+rectBig.height()/3f,textPaint)
                index = nextIndex(index,emojis)

                textPaint.getTextBounds(emojis[index], 0, emojis[index].length, rectBig)
                canvas.drawText(emojis[index],canvas.width/2f,y+rectBig.height()/3f,textPaint)
                index = nextIndex(index,emojis)

                textPaint.getTextBounds(emojis[index], 0, emojis[index].length, rectBig)
                canvas.drawText(emojis[index],canvas.width/2f+cellSize,y+rectBig.height()/3f,textPaint)
                index = nextIndex(index,emojis)
            }
            // The loop ends after the first row at or below the bottom edge.
            if(y>=canvas.height)break
        }
    }
    /**
     * Returns the next index, wrapping past the end to 0. For a list of 3, index 2 gives 0.
     */
    fun nextIndex(index: Int,array: ArrayList<String>):Int{
        var index2 = index
        index2+=1
        if(index2>=array.size)index2 = 0
        return index2
    }
    // Sets a centered text size so that the text fits into a square of the given size
    fun fitTextSize(paint: Paint, text: String, targetWidth: Float) {
        // Measures the glyph at size 100, then scales so its larger side equals 95% of the target,
        // treating text size as proportional to the bounds. Example: bounds of 120 x 110 and a
        // target of 117.45 give a desired 111.58 and scales of 0.93 and 1.01, so the size becomes
        // 93.
        val initialSize = 100f
        paint.textSize = initialSize
        // Center alignment is what lets every drawing method pass the emoji's center as x.
        paint.textAlign = Paint.Align.CENTER

        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)

        val actualTextWidth = bounds.width()
        val actualTextHeight = bounds.height()

        val desiredTextHeight = targetWidth*0.95f

        val scaleX = desiredTextHeight/actualTextWidth
        val scaleY = desiredTextHeight/actualTextHeight

        val finalScale = minOf(scaleX,scaleY)

        paint.textSize = finalScale*initialSize
    }
}

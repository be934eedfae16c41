/*
 * Restyles a podcast player's controls for a toolbar banner layout, on top of the setup inherited
 * from SoundPodcastPlayer. initUI lets the parent build the UI and then shrinks the elapsed and
 * total duration labels. setButtonsColor rebuilds the play, forward and rewind icons as state
 * lists with half-opacity pressed variants, tints every control with the given color, and resizes
 * and spaces the button row from dimension resources. Both methods look up child views by id, so
 * the player layout must already be inflated when they run.
 */
package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.obvizo.migrantes.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

class SoundPodcastToolbarUpBannerPlayer : SoundPodcastPlayer {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?) : super(context)

    /**
     * The parent runs first so the duration labels exist before their text size is overridden; a
     * null context throws at the !! on the next line.
     */
    override fun initUI(c: Context?, color: Int) {
        super.initUI(c, color)
        val resources = c!!.resources
        val start = findViewById<TextView>(R.id.player_start)
        // Pixels are given as COMPLEX_UNIT_PX because getDimensionPixelSize has already converted
        // the dimension to pixels, so the system does not scale it a second time.
        start.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sound_podcast_toolbar_duration_text_size).toFloat())
        val end = findViewById<TextView>(R.id.player_end)
        end.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sound_podcast_toolbar_duration_text_size).toFloat())
    }

    /**
     * Unlike initUI, this override does not call the parent, so every button and the seek bar are
     * styled here alone.
     */
    override fun setButtonsColor(c: Context?, color: Int) {
        val resources = c!!.resources
        val linearLayout = findViewById<LinearLayout>(R.id.buttons_container)
        var params = linearLayout.layoutParams
        // The layout params object is changed in place and not set back on the view.
        params.height = resources.getDimensionPixelSize(R.dimen.sound_podcast_buttons_container_height)

        val pause = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp)
        val bitmapPause = UiUtils.drawableToBitmap(pause)
        val bitmapDrawablePause = BitmapDrawable(resources, bitmapPause)

        // StateListDrawable uses the first entry whose states all match. A selected button shows
        // the pause icon. An unselected pressed one shows the play icon at half opacity. An
        // unselected disabled one shows nothing. Any other case shows the plain play icon.
        val playDrawable = StateListDrawable()
        playDrawable.addState(intArrayOf(android.R.attr.state_selected), pause)
        playDrawable.addState(intArrayOf(android.R.attr.state_selected, android.R.attr.state_pressed), UiUtils.addOpacity(bitmapDrawablePause, 0.5f))

        val play = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp)
        val bitmapPlay = UiUtils.drawableToBitmap(play)
        val bitmapDrawablePlay = BitmapDrawable(resources, bitmapPlay)
        playDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(bitmapDrawablePlay, 0.5f))
        playDrawable.addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(Color.TRANSPARENT))
        playDrawable.addState(intArrayOf(), play)

        val imageButtonPlay = findViewById<ImageButton>(R.id.player_play)
        imageButtonPlay.setImageDrawable(playDrawable)
        // MULTIPLY tints the white icons toward the given color, whichever state drawable is
        // showing.
        imageButtonPlay.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        val playContainer = findViewById<RelativeLayout>(R.id.play_button_container)
        playContainer.layoutParams.width = resources.getDimensionPixelSize(R.dimen.sound_podcast_play_button_width)
        params = playContainer.layoutParams
        // The cast requires the container's parent to supply MarginLayoutParams; otherwise it
        // throws ClassCastException.
        val mlp = params as ViewGroup.MarginLayoutParams
        mlp.leftMargin = resources.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)

        val forwardDrawable = StateListDrawable()
        val forward = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_next_white_24dp)
        val bitmapNext = UiUtils.drawableToBitmap(forward)
        val bitmapDrawableNext = BitmapDrawable(resources, bitmapNext)

        // When disabled, forward shows the same half-opacity bitmap as when pressed, so it stays
        // visible but dimmed instead of going transparent like play.
        forwardDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(bitmapDrawableNext, 0.5f))
        forwardDrawable.addState(intArrayOf(-android.R.attr.state_enabled), UiUtils.addOpacity(bitmapDrawableNext, 0.5f))
        forwardDrawable.addState(intArrayOf(), forward)

        val forwardButton = findViewById<ImageButton>(R.id.player_forward)
        forwardButton.contentDescription = Languages.getAccessibilitySoundNextButton()
        forwardButton.setImageDrawable(forwardDrawable)
        // CENTER_CROP scales the icon until it fills the button bounds and crops any overflow.
        forwardButton.scaleType = ImageView.ScaleType.CENTER_CROP
        forwardButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        params = forwardButton.layoutParams
        val mlpf = params as ViewGroup.MarginLayoutParams
        mlpf.leftMargin = resources.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)

        val rewindDrawable = StateListDrawable()
        val rewind = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_previous_white_24dp)
        val bitmapRewind = UiUtils.drawableToBitmap(rewind)
        val bitmapDrawableRewind = BitmapDrawable(resources, bitmapRewind)
        rewindDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(bitmapDrawableRewind, 0.5f))
        rewindDrawable.addState(intArrayOf(-android.R.attr.state_enabled), UiUtils.addOpacity(bitmapDrawableRewind, 0.5f))
        rewindDrawable.addState(intArrayOf(), rewind)
        val rewindButton = findViewById<ImageButton>(R.id.player_rewind)
        rewindButton.contentDescription = Languages.getAccessibilitySoundPreviousButton()
        rewindButton.setImageDrawable(rewindDrawable)
        rewindButton.scaleType = ImageView.ScaleType.CENTER_CROP
        rewindButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY)


        // The safe call skips tinting if no drawable is returned, but the thumb is still assigned
        // below.
        val drawable = resources.getDrawable(R.drawable.sound_podcast_player_thumb)
        drawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        val seekBar = findViewById<SeekBar>(R.id.player_seekbar)
        seekBar.thumb = drawable

        var d = seekBar.progressDrawable
        // The cast throws if the seek bar's progress drawable is not a LayerDrawable; the filter
        // then tints all of its layers together.
        d = d as LayerDrawable
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

    }

}

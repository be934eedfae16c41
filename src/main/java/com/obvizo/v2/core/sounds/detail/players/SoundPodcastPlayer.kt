/*
 * Player view that inflates its control layout into itself and tints every control with one color.
 * Each constructor inflates the same layout, so the ids looked up later exist whichever
 * constructor the framework or the code uses. initUI is the entry point: it colors the elapsed and
 * total time labels and then delegates to setButtonsColor, which subclasses may override. The play
 * button gets a state-based icon, so its pause or play look follows its selected state.
 */
package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.obvizo.migrantes.R
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

/**
 * Player of the podcast details: play, previous and next buttons, seek bar and elapsed / total times
 */
open class SoundPodcastPlayer : RelativeLayout {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true)
    }

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true)
    }

    /**
     * The context parameter is not read here; it is only passed on to setButtonsColor.
     */
    open fun initUI(c: Context?, color: Int) {
        findViewById<TextView>(R.id.player_start).setTextColor(color)
        findViewById<TextView>(R.id.player_end).setTextColor(color)
        setButtonsColor(c, color)
    }

    open fun setButtonsColor(c: Context?, color: Int) {
        val play = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp)
        val pause = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp)
        // When the button is selected it shows pause, otherwise play.
        val playDrawable = StateListDrawable()
        playDrawable.addState(intArrayOf(android.R.attr.state_selected), pause)
        // The empty state set matches every state, so it must be added after the selected entry,
        // or the pause icon would never be picked.
        playDrawable.addState(intArrayOf(), play)
        val playButton = findViewById<ImageButton>(R.id.player_play)
        playButton.setImageDrawable(playDrawable)
        // MULTIPLY tints white vector icons to the given color while keeping transparent areas
        // clear.
        playButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        val forwardButton = findViewById<ImageButton>(R.id.player_forward)
        // The skip buttons get their accessibility labels here, while the play button's label is
        // set by the fragment that configures the player.
        forwardButton.contentDescription = Languages.getAccessibilitySoundNextButton()
        forwardButton.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_next_white_24dp))
        forwardButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        val rewindButton = findViewById<ImageButton>(R.id.player_rewind)
        rewindButton.contentDescription = Languages.getAccessibilitySoundPreviousButton()
        rewindButton.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_previous_white_24dp))
        rewindButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        val seekBar = findViewById<SeekBar>(R.id.player_seekbar)
        // The progress drawable and thumb can be null, in which case their tint is skipped.
        seekBar.progressDrawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        seekBar.thumb?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }
}

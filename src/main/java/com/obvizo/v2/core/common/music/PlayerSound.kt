package com.obvizo.v2.core.common.music

/**
 * Represents an audio sound
 * @param id the id of the sound section
 * @param title the title of the sound
 * @param url the url of the sound resource
 * @param duration the duration of the sound
 * @param thumbnail the url of the thumbnail
 */
data class PlayerSound(
    val id: String,
    val title: String,
    private val url: String?,
    var duration: Long,
    val thumbnail: String,
    val soundStreamType: SoundStreamType = SoundStreamType.SOUND
)

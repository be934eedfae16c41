package com.obvizo.v2.core.common.music

import androidx.lifecycle.MutableLiveData

import com.obvizo.redux.ObservableData

/**
 * Defines the state of the player.
 * @property sectionId id of the sound section
 * @property playlistId id of the playlist
 * @property status current playback status
 */
data class PlayerState(
    var sectionId: String? = "",
    var playlistId: String? = "",
    val currentPlaylist: MutableLiveData<ArrayList<PlayerSound>> = MutableLiveData(ArrayList()),
    var playingSoundId: String? = null,
    var metadata: HashMap<String, Any> = HashMap(),
    var status: PlayerStatus = PlayerStatus.STOPPED,
    var isFromBookmark: Boolean = false,
    val soundStreamType: SoundStreamType = SoundStreamType.SOUND,
    val options: PlaylistOptions = PlaylistOptions(),

    ) : ObservableData<PlayerState>(true) {

    /**
     * copy() is shallow, so the clone shares the same currentPlaylist LiveData and metadata map.
     * Mutating either through the clone also changes the original state.
     */
    override fun clone(): PlayerState {
        return copy()
    }

}

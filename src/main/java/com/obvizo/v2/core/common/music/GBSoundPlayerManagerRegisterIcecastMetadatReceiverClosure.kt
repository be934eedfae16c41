/*
 * Receives Icecast metadata callbacks and pushes them into GBSoundPlayerManager. Each non-null
 * list is stored in the current state's metadata map under METADATA_LIVEPLUS_LIST, and a null list
 * removes that key. A non-empty list also becomes the playlist, with its last entry made the
 * current sound. A null or empty list, or any error, empties the playlist.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.utils.IMetadataListener
import com.obvizo.v2.core.common.music.utils.MetadataList
import com.obvizo.v2.core.common.utils.GBLog

class GBSoundPlayerManagerRegisterIcecastMetadatReceiverClosure internal constructor() : IMetadataListener {
    override fun onIceCastMetadata(metaDataList: MetadataList?) {
        // The metadata map is only touched when a player state already exists. It is changed in
        // place and then handed to updateMetaDataState.
        GBSoundPlayerManager.playerStateData.value?.let {
            if (metaDataList != null) {
                it.metadata[GBSoundPlayerManager.METADATA_LIVEPLUS_LIST] = metaDataList
            } else {
                it.metadata.remove(GBSoundPlayerManager.METADATA_LIVEPLUS_LIST)
            }
            GBSoundPlayerManager.updateMetaDataState(it.metadata)
        }
        if (metaDataList != null && !metaDataList.isEmpty()) {
            val playerSounds = GBSoundDataParser.parseListIceCastMetadataToPlaylist(metaDataList.listItems)
            GBSoundPlayerManager.updatePlaylistSounds(playerSounds)
            // The last parsed entry becomes the current sound. With three distinct items its id is
            // "2", its list position.
            if (playerSounds != null && playerSounds.last() != null) {
                GBSoundPlayerManager.updateCurrentSoundId(playerSounds.last().id)
            }
        } else {
            GBSoundPlayerManager.updatePlaylistSounds(arrayListOf())
        }
    }

    /**
     * The playlist is emptied whether or not the error is fatal, and the message is logged under
     * the manager's tag.
     */
    override fun onError(message: String?, isFatal: Boolean) {
        GBSoundPlayerManager.updatePlaylistSounds(arrayListOf())
        GBLog.e(GBSoundPlayerManager.TAG, message)
    }
}

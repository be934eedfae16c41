/*
 * Converts the app's sound models (GBSound, GBSoundCloud and Icecast metadata entries) into
 * PlayerSound entries, singly or as whole playlists, for the music player. Each list method builds
 * a new list by mapping every element with the matching single-item method and keeps the input
 * order. Icecast entries and the live radio helper mark their sounds as SoundStreamType.LIVE.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.utils.IceCastMetadata
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.content.GBSoundCloud

object GBSoundDataParser {

    fun parseGBSoundToGBPlayerSound(data : GBSound): PlayerSound {
        return PlayerSound(data.id,data.title,data.streamUrl,data.length,data.smallThumbnail)
    }

    fun parseGBSoundCloudToGBPlayerSound(data : GBSoundCloud): PlayerSound {
        return PlayerSound(data.id,data.title,data.streamUrl,data.duration,data.smallThumbnail)
    }

    /**
     * The sound id is the entry's position in its list, turned into a string, and the entry is
     * flagged as a live stream.
     */
    fun parseIceCastMetadataToGBPlayerSound(index : Int, data : IceCastMetadata): PlayerSound {
        return PlayerSound((index).toString(),data.streamTitle,data.purchaseUrl,data.duration,data.coverartUrl,SoundStreamType.LIVE)
    }

    fun parseListGBSoundToPlaylist(listGBSounds : List<GBSound>) : List<PlayerSound> {
        val playerSoundList: MutableList<PlayerSound> = mutableListOf()
        // An empty input gives an empty list. It never gives null.
        if(!listGBSounds.isNullOrEmpty()) {
            for (data in listGBSounds) {
                playerSoundList.add(parseGBSoundToGBPlayerSound(data))
            }
        }
        return playerSoundList
    }

    fun parseListGBSoundCloudToPlaylist(listGBSounds : List<GBSoundCloud>) : List<PlayerSound> {
        val playerSoundList: MutableList<PlayerSound> = mutableListOf()
        if(!listGBSounds.isNullOrEmpty()) {
            for (data in listGBSounds) {
                playerSoundList.add(parseGBSoundCloudToGBPlayerSound(data))
            }
        }
        return playerSoundList
    }

    fun parseListIceCastMetadataToPlaylist(listSounds : List<IceCastMetadata>) : ArrayList<PlayerSound> {
        val playerSoundList : ArrayList<PlayerSound> = arrayListOf()
        if(!listSounds.isNullOrEmpty()) {
            for(data in listSounds) {
                // indexOf returns the first equal element's position, so equal entries share an
                // id. For example, items [A, B, A] get the ids "0", "1", "0".
                playerSoundList.add(parseIceCastMetadataToGBPlayerSound(listSounds.indexOf(data), data))
            }
        }
        return playerSoundList
    }

    /**
     * Builds a single-entry live playlist that carries only the section id. Title, url and
     * thumbnail are empty strings and the length is 0.
     */
    fun createLiveRadioPlaylist(sectionId : String) : List<PlayerSound> {
        val playerSounds = arrayListOf<PlayerSound>()
        val newSound = PlayerSound(sectionId,"", "",0, "", SoundStreamType.LIVE)
        playerSounds.add(newSound)
        return playerSounds
    }
}

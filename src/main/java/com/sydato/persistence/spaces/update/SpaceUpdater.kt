/*
 * Fetches the server copy of a space and decides whether to replace the local one. checkForUpdate
 * starts an asynchronous Retrofit call, and both of its outcomes are sent to the handlers below. A
 * good response is checked against the stored last-updated date and the stored schema version,
 * which is compared with 2. updateSpace then stages the icon downloads through SpacesManager and
 * RxDownloader. It stores the new space only after every download has finished, and each path ends
 * by calling onSpaceUpdated or onSpaceNotUpdated on the listener.
 */
package com.sydato.persistence.spaces.update

import com.sydato.common.presenter_utils.Logger
import com.sydato.models.Image
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rxdownloader.DownloadTask
import com.sydato.rxdownloader.RxDownloader
import com.sydato.util.DateUtil

import io.reactivex.functions.Action

import org.joda.time.DateTime

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpaceUpdater(
    private val spacesApi: SpacesApi,
    private val spaceUpdateListener: SpaceUpdateListener,
    private val logger: Logger,
) {

    private val tag: String = "SpaceUpdater"

    fun checkForUpdate(space: Space) {
        spacesApi.getSpace(space.uid).enqueue(object : Callback<Space> {
            override fun onResponse(call: Call<Space>?, response: Response<Space>?) {
                onSpaceResponse(space, call, response)
            }

            override fun onFailure(call: Call<Space>?, t: Throwable?) {
                onSpaceFailure(space, call, t)
            }
        })
    }

    /**
     * A network failure keeps the stored space and only tells the listener it was not updated.
     */
    private fun onSpaceFailure(space: Space, call: Call<Space>?, e: Throwable?) {
        e?.printStackTrace()
        spaceUpdateListener.onSpaceNotUpdated(space)
    }

    private fun onSpaceResponse(space: Space, call: Call<Space>?, response: Response<Space>?) {
        // An unsuccessful or empty response is reported to the listener as not updated, like a
        // network failure.
        if (response?.isSuccessful == true && response.body() != null) {
            val theSpace: Space  = response.body() as Space
            // The fetched copy is marked with the current schema version, so once it is stored,
            // later checks pass the schema test below.
            theSpace.schemaVersion = 2

            // A space with no stored date counts as the epoch, so any later server date is treated
            // as newer.
            val currentSpaceLastUpdatedDate: DateTime = if (space.lastUpdated != null) DateUtil.builderTimeStringToDateTime(space.lastUpdated) else DateTime(0)
            val newSpaceLastUpdatedDate: DateTime = DateUtil.builderTimeStringToDateTime(theSpace.lastUpdated)
            val storedSchemaVersion = space.schemaVersion

            // The update is skipped only when both hold: the server copy is not newer, and the
            // stored schema is already 2 or more. For example, equal dates with stored schema 1
            // still lead to an update.
            if (!newSpaceLastUpdatedDate.isAfter(currentSpaceLastUpdatedDate) && storedSchemaVersion.compareTo(2) >= 0) {
                logger.debug(tag, "Not updating space: " + space.name + " (" + space.uid + ").")
                logger.debug(tag, "Local copy is up to date or newer than server's.")
                logger.debug(tag, "Stored schema version: $storedSchemaVersion, app schema version: 2")
                spaceUpdateListener.onSpaceNotUpdated(space)
                return
            }

            if (newSpaceLastUpdatedDate.isAfter(currentSpaceLastUpdatedDate)) {
                logger.debug(tag, "Updating space: " + space.name + " (" + space.uid + ") because server has newer copy.")
            }

            if (storedSchemaVersion.compareTo(2) < 0) {
                logger.debug(tag, "Updating space: " + space.name + " (" + space.uid + ") because space schema has been updated.")
                logger.debug(tag, "Stored schema version: $storedSchemaVersion, app schema version: 2")
            }

            updateSpace(space, theSpace)
        } else {
            spaceUpdateListener.onSpaceNotUpdated(space)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateSpace(oldSpace: Space, updatedSpace: Space) {
        // Leftover staged files for this space are cleared before new ones are downloaded, so an
        // earlier attempt cannot mix into this one.
        SpacesManager.get().clearUpdateData(oldSpace)

        // The error callback sets this flag to false. Completion leaves it true, so
        // onDownloadsDone knows which outcome it is handling.
        val updateSuccess = BooleanArray(1)
        updateSuccess[0] = true

        val downloadTasks: MutableList<DownloadTask> = mutableListOf()

        // Each icon image gets one download task, staged in the file SpacesManager picks for it
        // under "image".
        for (image in updatedSpace.iconImage) {
            val url: String? = image.url
            val file = SpacesManager.get().getUpdateFileForImage(updatedSpace, "image", image)
            downloadTasks.add(DownloadTask(url, file))
        }

        if (updatedSpace.hasLoginIcon()) {
            // The login icon URL is wrapped in a zero-sized Image only so getUpdateFileForImage
            // can choose its staged file under "login-icon".
            val loginIcon = Image(0, 0, updatedSpace.socialProviderDisplayLoginIcon)
            val file = SpacesManager.get().getUpdateFileForImage(updatedSpace, "login-icon", loginIcon)
            downloadTasks.add(DownloadTask(updatedSpace.socialProviderDisplayLoginIcon, file))
        }

        // Runs on completion, and after an error too, since Rx ends an errored stream without it.
        val onDownloadsDone = Action {
            @Suppress("LiftReturnOrAssignment")
            if (updateSuccess[0]) {
                // The space is stored only here, after all downloads have ended without an error.
                SpacesManager.get().update(updatedSpace)
                spaceUpdateListener.onSpaceUpdated(oldSpace, updatedSpace)
                logger.debug(tag, "Space: " + updatedSpace.name + " (" + updatedSpace.uid + ") has been updated successfully.")
            } else {
                // On failure the downloaded files are removed and the stored space is left
                // untouched; the listener is told the space was not updated.
                SpacesManager.get().clearUpdateData(updatedSpace)
                spaceUpdateListener.onSpaceNotUpdated(oldSpace)
                logger.debug(tag, "Space: " + updatedSpace.name + " (" + updatedSpace.uid + ") failed to update, update data cleared.")
            }
        }

        val rxDownloader = RxDownloader.getInstance()

        rxDownloader
            .download()
            .addTasks(downloadTasks)
            .build()
            .subscribe(
                { _ -> },
                { _ ->
                    updateSuccess[0] = false
                    onDownloadsDone.run()
                },
                onDownloadsDone
            )
    }
}

package com.sydato.android.spaces;

import com.sydato.models.Image;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.DownloadGroup;
import com.sydato.rxdownloader.DownloadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Downloads a space that is not stored yet: its details are fetched when the group's tasks are
 * asked for, its images are the tasks, and the space is stored once the last image is written.
 * A space without images is stored straight away.
 */
public class SpaceDownloadGroup extends DownloadGroup {

    private final String spaceUid;
    private final SpacesApi spacesApi;
    private Space space;

    public SpaceDownloadGroup(String spaceUid) {
        this(spaceUid, RetrofitProvider.newBuilderApi(SpacesApi.class));
    }

    public SpaceDownloadGroup(String spaceUid, SpacesApi spacesApi) {
        this.spaceUid = spaceUid;
        this.spacesApi = spacesApi;
    }

    @Override
    public List<DownloadTask> getTasks() throws IOException {
        Response<Space> response = spacesApi.getSpace(spaceUid).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Space " + spaceUid + " could not be fetched (HTTP " + response.code() + ")");
        }

        space = response.body();
        space.setSchemaVersion(Space.SPACES_SCHEMA_VERSION);

        SpacesManager spacesManager = SpacesManager.get();
        List<DownloadTask> tasks = new ArrayList<>();

        if (space.getIconImage() != null) {
            for (Image image : space.getIconImage()) {
                tasks.add(new DownloadTask(image.getUrl(), spacesManager.getFileForImage(space, Space.ICON_IMAGE, image)));
            }
        }

        if (space.hasLoginIcon()) {
            // The login icon has no size; a 0x0 image only names its file.
            Image loginIcon = new Image(0, 0, space.getSocialProviderDisplayLoginIcon());
            tasks.add(new DownloadTask(space.getSocialProviderDisplayLoginIcon(),
                    spacesManager.getFileForImage(space, Space.LOGIN_ICON_IMAGE, loginIcon)));
        }

        if (tasks.isEmpty()) {
            // Nothing to download, so afterDownload would never run.
            storeSpace();
        }

        return tasks;
    }

    @Override
    public void afterDownload() throws IOException {
        storeSpace();
    }

    @Override
    public void cleanUp() {
        // A failed or cancelled download leaves no half-stored space behind.
        if (space != null && !SpacesManager.get().spaceExists(spaceUid)) {
            SpacesManager.get().remove(spaceUid);
        }
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    private void storeSpace() {
        SpacesManager.get().add(space);
    }
}

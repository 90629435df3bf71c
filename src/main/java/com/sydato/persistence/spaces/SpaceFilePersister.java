/*
 * Maps spaces and their image sets onto a directory tree below a root that the subclass supplies:
 * root/spaceUid holds a space, root/spaceUid/imageSetName holds one image set, and
 * imageSetName_update holds a staged replacement. Image files are named
 * imageSetName_<height>h_<width>w.<ext>, and getFileNameForImage builds names in that pattern
 * while fromFileName reads the sizes back out of it. replaceImagesWithUpdate swaps a staged set
 * into place by deleting the live directory and renaming the update directory.
 */
package com.sydato.persistence.spaces;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.persistence.Space;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public abstract class SpaceFilePersister {
    /**
     * These are the capture group numbers in the regex from makeImageSetRegexForFilename: group 1
     * is the height and group 2 is the width.
     */
    private static final int GROUP_HEIGHT = 1;
    private static final int GROUP_WIDTH = 2;

    public boolean spaceDataExists(String spaceUid){
        // Only checks that the space directory exists, not what it contains.
        return new File(getDirectoryForSpace(spaceUid)).exists();
    }

    public String getDirectoryForSpace(Space space){
        return getDirectoryForSpace(space.getUid());
    }

    public String getDirectoryForSpace(String spaceUid){
        return getSpaceStorageRoot() + File.separator + spaceUid;
    }



    public boolean createSpaceDirectory(Space space){
        return createSpaceDirectory(space.getUid());
    }

    public boolean createSpaceDirectory(String spaceUid){
        File file = new File(getDirectoryForSpace(spaceUid));
        // Returns true if the directory already exists or mkdirs created it, and false if creation
        // failed.
        return file.exists() || file.mkdirs();
    }

    public boolean deleteSpaceDirectory(Space space){
        return deleteSpaceDirectory(space.getUid());
    }

    public boolean deleteSpaceDirectory(String spaceUid){
        // Any IOException from the recursive delete is reported as false.
        try {
            FileUtils.deleteDirectory(new File(getDirectoryForSpace(spaceUid)));
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    public List<String> getSpaceUids(){
        File file = new File(getSpaceStorageRoot());
        // File.list() returns null when the root is missing or is not a directory, which yields an
        // empty list; otherwise every entry name under the root is taken as a space uid.
        if(file.list() == null){
            return Collections.emptyList();
        } else {
            return Arrays.asList(file.list());
        }
    }



    public ImageSet getImageSet(Space space, String imageSetName){
        return getImageSet(space.getUid(), imageSetName);
    }

    public ImageSet getImageSet(String spaceUid, final String imageSetName){
        getDirectoryForSpace(spaceUid);

        File dirFile = new File(getImageSetPath(spaceUid, imageSetName));

        if(!dirFile.exists()){
            return null;
        }

        // Only files that match the name pattern are listed, so other files in the directory are
        // skipped.
        String[] files = dirFile.list((dir1, name) -> name.matches(makeImageSetRegexForFilename(imageSetName)));

        ImageSet imageSet = new ImageSet();

        for(String filename : files){
            Image img = fromFileName(getImageSetPath(spaceUid, imageSetName), imageSetName, filename);
            if (img != null) {
                imageSet.add(img);
            }
        }

        return imageSet;
    }

    public String getFileNameForImage(String imageSetName, Image image) {
        // For image set image with height 120 and width 80, this gives image_120h_80w.png.
        return String.format("%s_%dh_%dw.%s", imageSetName, image.getHeight(), image.getWidth(), "png");
    }


    public String getImageSetPath(String spaceUid, String imageSetName){
        return getDirectoryForSpace(spaceUid) + File.separator + imageSetName;
    }

    public String getImageSetUpdatePath(String spaceUid, String imageSetName){
        // The update directory sits next to the set's directory, for example root/uid/image_update
        // beside root/uid/image.
        return getImageSetPath(spaceUid, imageSetName + "_update");
    }

    public boolean replaceImagesWithUpdate(String spaceUid, String imageSetName, boolean returnIfNoUpdateDirectory) {
        File updateDir = new File(getImageSetUpdatePath(spaceUid, imageSetName));
        File destDir = new File(getImageSetPath(spaceUid, imageSetName));

        // In strict mode, a missing update directory returns false and leaves the existing images
        // untouched.
        if (returnIfNoUpdateDirectory) {
            if (!updateDir.exists()) return false;

            try {
                FileUtils.deleteDirectory(destDir);
            } catch (IOException ignored) {
                return false;
            }

            return updateDir.renameTo(destDir);
        }

        // In lenient mode, the existing images are removed even when there is no update to replace
        // them.
        boolean deleted;
        if (destDir.exists()) {
            try {
                FileUtils.deleteDirectory(destDir);
                deleted = true;
            } catch (IOException exception) {
                deleted = false;
            }
        } else {
            // if the destination doesn't exist, it's equivalent
            // to it having been deleted
            deleted = true;
        }

        // if there is no update, report whether the old images were removed
        if (!updateDir.exists()) {
            return deleted;
        } else if (!deleted) {
            return false;
        } else {
            // if both exist and deletion was successful, rename
            return updateDir.renameTo(destDir);
        }
    }

    private String makeImageSetRegexForFilename(String imageSetName){
        return imageSetName + "_([0-9]+)h_([0-9]+)w.(?:[a-zA-Z0-9]+)";
    }

    private Image fromFileName(String imageSetDirectory, String imageSetName, String fileName){
        Pattern pattern = Pattern.compile(makeImageSetRegexForFilename(imageSetName));

        Matcher match = pattern.matcher(fileName);

        if(!match.matches()){
            return null;
        }

        MatchResult result = match.toMatchResult();

        int height = Integer.parseInt(result.group(GROUP_HEIGHT));
        int width = Integer.parseInt(result.group(GROUP_WIDTH));
        String uri = "file://" + imageSetDirectory + File.separator + fileName;
        return new Image(width, height, uri);
    }

    public abstract String getSpaceStorageRoot();
}

/*
 * Lists a directory for browsing. Hidden entries are skipped, and sub-folders and audio files are
 * kept, each group in the order the sorted array gives. With withFolders false, only the audio
 * files are returned.
 */
package mp3.musicplayer.audioplayer.loaders.folder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A folder's sub-folders and audio files, folders first, each group by name. */
public class FolderLoader {
    /**
     * Compared with the lowercased text after the last dot, so every entry here must be lowercase.
     */
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "ogg", "oga", "flac", "wav", "opus", "amr", "mid");

    public static List<File> listFiles(File dir, boolean withFolders) {
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        // Null when dir is not a directory or cannot be read; the result is then empty.
        File[] all = dir.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                if (file.isHidden()) {
                    continue;
                }
                if (file.isDirectory()) {
                    folders.add(file);
                } else if (isAudio(file)) {
                    files.add(file);
                }
            }
        }
        if (withFolders) {
            folders.addAll(files);
            return folders;
        }
        return files;
    }

    public static boolean isAudio(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 rejects names with no dot and names whose only dot comes first, such as ".mp3";
        // "Song.MP3" passes as "mp3".
        return dot > 0 && AUDIO.contains(name.substring(dot + 1).toLowerCase());
    }
}

/*
 * Plays the hub's songs and carries the hub protocol between devices. PlaybackController sends it
 * Messenger messages, and a handler on the main looper runs them; replies go to the Messenger
 * registered by message 0. As host, an accept thread gives each connection its own thread, which
 * answers one GET for the song file or its art, or keeps a join connection open as a line stream,
 * and one single-thread executor writes the outgoing lines in order. As a joined device, a reader
 * thread posts each line from the host to the main handler, and songs stream from the host's song
 * URL. MediaPlayer calls all run on the main handler; serve threads read only the song field.
 */
package mp3.musicplayer.audioplayer.musichub;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mp3.musicplayer.audioplayer.musichub.model.Song;
import mp3.musicplayer.audioplayer.musichub.playback.PlaylistQueue;
import mp3.musicplayer.audioplayer.musichub.playback.PreferenceHelper;

/**
 * The hub's player, driven by PlaybackController's messages. It plays songs with MediaPlayer. As
 * host (event 9) it serves joined devices on port 8080: the playing song's file and album art over
 * HTTP, and a line-based event stream (song, play state, seek, kick) on
 * /musicplayer.audioplayer.join. Joined (command 13 with the host's address), it follows that
 * stream and plays the host's song from the host.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * One fixed port for both the HTTP requests and the event stream, on the host and the joined
     * side alike.
     */
    public static final int PORT = 8080;
    /** Tells PlaybackController that the song has no album art. */
    public static final String DEFAULT_ART = "f2677b72fcd59906bf74401bc111570a";
    private static final String SONG = "/musicplayer.audioplayer.song";
    private static final String ART = "/musicplayer.audioplayer.albumart";
    private static final String JOIN = "/musicplayer.audioplayer.join";

    /**
     * Runs handle on the main looper, so client messages and the posts from socket threads are
     * handled one at a time on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this::handle);
    private final Messenger messenger = new Messenger(handler);
    /**
     * Set by message 0; until then reply drops every message.
     */
    private Messenger client;
    private MediaPlayer player;
    /**
     * True only after prepare succeeded for the current source; every call that needs a prepared
     * player checks it first.
     */
    private boolean prepared;
    /**
     * The song loaded here; on the joined side, each song the host announces replaces it.
     */
    private Song song;

    private ServerSocket server;
    /**
     * Serve threads add and remove writers while the main thread copies the list, so a
     * copy-on-write list avoids concurrent modification.
     */
    private final List<PrintWriter> joined = new CopyOnWriteArrayList<>();
    /**
     * A single thread, so event lines reach each device in the order they were queued.
     */
    private final java.util.concurrent.Executor writer = java.util.concurrent.Executors.newSingleThreadExecutor();
    private Socket hostSocket;
    private PrintWriter toHost;
    /**
     * Non-null from the moment a join starts until leaveHost; while it is set, start() streams
     * from the host instead of a local path.
     */
    private String host;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        stopHosting();
        leaveHost();
        player.release();
        super.onDestroy();
    }

    public boolean isHosting() {
        return server != null;
    }

    private boolean handle(Message m) {
        Bundle data = m.getData();
        switch (m.what) {
            case 0:
                client = m.replyTo;
                break;
            case 1:
                start((Song) data.getSerializable("start"));
                break;
            case 2:
                Bundle position = new Bundle();
                position.putLong("currentSongPosition", position());
                reply(2, position);
                break;
            case 4:
                // A toggle: an unprepared or paused player is asked to play and a playing one to
                // pause; setPlaying ignores the request while unprepared.
                setPlaying(!(prepared && player.isPlaying()));
                break;
            case 5:
                seek(data.getInt("seekTo"));
                break;
            case 9:
                startHosting();
                break;
            case 10:
                // A seek sync sends the current position to joined devices; the next-song branch
                // is skipped while joined, since there the host decides the song.
                if ("musicplayer.audioplayer.seeknow".equals(data.getString("data"))) {
                    broadcast("seek " + position());
                } else if ("musicplayer.audioplayer.nextsong".equals(data.getString("data")) && host == null) {
                    // The queue's current song, when it is not the one loaded here (a playlist just loaded).
                    Song next = PlaylistQueue.getInstance().getCurrentSong();
                    if (next != null && !next.equals(song)) {
                        start(next);
                    }
                }
                break;
            case 12:
                setPlaying(data.getBoolean("data"));
                break;
            case 13:
                join(data.getString("data"));
                break;
            case 14:
                if (toHost != null) {
                    // Dropped when not joined; the prefix is stripped, so
                    // "musicplayer.audioplayer.nextsong" goes out as "nextsong", the form
                    // fromJoined compares against.
                    sendToHost(data.getString("data").replace("musicplayer.audioplayer.", ""));
                }
                break;
            case 15:
                stopHosting();
                break;
            case 16:
                if (prepared) {
                    player.stop();
                }
                player.reset();
                prepared = false;
                leaveHost();
                break;
            case 47:
                if (prepared) {
                    // Shifts playback by an offset in milliseconds: at 60000 ms an offset of -250
                    // seeks to 59750. Reply 47 is sent even when nothing was prepared.
                    player.seekTo((int) (player.getCurrentPosition() + data.getLong("data")));
                }
                reply(47, null);
                break;
            default:
                return false;
        }
        return true;
    }

    private void reply(int what, Bundle data) {
        // Drops the message silently when no client is registered, and also when the send fails.
        if (client == null) {
            return;
        }
        Message m = Message.obtain(null, what);
        if (data != null) {
            m.setData(data);
        }
        try {
            client.send(m);
        } catch (RemoteException ignored) {
        }
    }

    private void command(int what, String command, Bundle extra) {
        // Puts the command string under "data", in the caller's extras bundle when one is given.
        Bundle data = extra != null ? extra : new Bundle();
        data.putString("data", command);
        reply(what, data);
    }

    private void start(Song next) {
        song = next;
        // While joined, the song streams from the host's URL; otherwise the local file plays and
        // the song is announced to any joined devices.
        if (host != null) {
            play(streamUrl(song), 0, true);
        } else {
            play(song.getPath(), 0, true);
            broadcastSong();
        }
    }

    private long position() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    private void play(String source, int positionMs, boolean start) {
        player.reset();
        prepared = false;
        try {
            player.setDataSource(source);
            // prepare() is synchronous: it returns only once the local file or the host stream is
            // ready.
            player.prepare();
            prepared = true;
            player.seekTo(positionMs);
            if (start) {
                player.start();
                // Message 7 tells the client that playback has started.
                reply(7, null);
            }
        } catch (Exception e) {
            // Any failure leaves prepared false and reports "error" under command 13.
            command(13, "error", null);
        }
    }

    private void setPlaying(boolean playing) {
        if (!prepared) {
            return;
        }
        if (playing && !player.isPlaying()) {
            player.start();
        } else if (!playing && player.isPlaying()) {
            player.pause();
        }
        // Sent even when the state did not change, so joined devices resync to this position.
        broadcast("play " + playing + " " + position());
    }

    private void seek(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
        // Sent even when unprepared, so joined devices still seek.
        broadcast("seek " + ms);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The service never picks the next song itself; message 3 leaves that to the client.
        reply(3, null);
    }

    // Host side

    private void startHosting() {
        // A second host request while already hosting does nothing.
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket();
            // Lets a new bind succeed right after an earlier server on the port was closed.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(PORT));
        } catch (Exception e) {
            server = null;
            // A bind failure, such as port 8080 already in use, is reported as "error" under
            // command 13.
            command(13, "error", null);
            return;
        }
        // Captured locally so the loop keeps watching this socket after the field is set to null.
        ServerSocket listening = server;
        new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (Exception e) {
                    // Closing the server makes accept throw, which ends the accept thread.
                    return;
                }
            }
        }).start();
    }

    /** Tells the joined devices that hosting ended, then closes the hub. */
    private void stopHosting() {
        // The kick is queued on the writer before the close tasks, so the single thread sends it
        // first; closing a writer closes its socket, which ends that device's read loop.
        broadcast("kicked");
        List<PrintWriter> closing = new java.util.ArrayList<>(joined);
        writer.execute(() -> closing.forEach(PrintWriter::close));
        joined.clear();
        if (server != null) {
            try {
                server.close();
            } catch (Exception ignored) {
            }
            server = null;
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String request = in.readLine();
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // headers are not needed
            }
            // The path is the second space-separated token: "GET
            // /musicplayer.audioplayer.song?id=1 HTTP/1.1" gives a path that matches SONG, since
            // only the prefix is compared. A request line without a space throws, and nothing is
            // sent.
            String path = request == null ? "" : request.split(" ")[1];
            OutputStream out = socket.getOutputStream();
            // Read once so a single request uses one song even if the main thread changes the
            // field meanwhile.
            Song current = song;
            // Extracted before the branches, so an art request for a song with no embedded picture
            // falls through to the 404.
            byte[] art = path.startsWith(ART) ? albumArt(current) : null;
            if (path.startsWith(SONG) && current != null) {
                File file = new File(current.getPath());
                try (InputStream fileIn = new FileInputStream(file)) {
                    // The whole file is read into memory and sent with its length, always as
                    // audio/mpeg.
                    respond(out, "audio/mpeg", readAll(fileIn));
                }
            } else if (art != null) {
                respond(out, "image/jpeg", art);
            } else if (path.startsWith(JOIN)) {
                // No length header: the body is the open-ended event stream.
                out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                // Autoflush on println, so each event line leaves as soon as it is written.
                PrintWriter events = new PrintWriter(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8), true);
                // The first line names the host's hotspot; the joined side's fromHost has no case
                // for "hub" and ignores it.
                events.println("hub " + PreferenceHelper.getHotspotName(this));
                joined.add(events);
                // Posted to the main thread, which sends the current song to every joined device,
                // this one included.
                handler.post(this::broadcastSong);
                while ((line = in.readLine()) != null) {
                    String request2 = line;
                    // Each line from the device becomes a request handled on the main thread.
                    handler.post(() -> fromJoined(events, request2));
                }
                joined.remove(events);
            } else {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            }
            socket.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * A fixed-length response; the caller closes the socket afterwards.
     */
    private static void respond(OutputStream out, String type, byte[] body) throws java.io.IOException {
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Returns the embedded picture's bytes, or null for no song, no picture or a read failure; the
     * retriever is released in every case.
     */
    private static byte[] albumArt(Song song) {
        if (song == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(song.getPath());
            return retriever.getEmbeddedPicture();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A joined device's request: a sync, the play state, or the next song (the host's queue advances). */
    private void fromJoined(PrintWriter events, String request) {
        // Both requests get the same answer: one play-state line with the current position,
        // written to that device only.
        if (request.equals("requestsync") || request.equals("changeplaystate")) {
            String state = "play " + (prepared && player.isPlaying()) + " " + position();
            writer.execute(() -> events.println(state));
        } else if (request.equals("nextsong")) {
            // The host advances as it does at the end of a song, through message 3 to its own
            // client.
            reply(3, null);
        }
    }

    /** Socket writes go off the main thread, in order, as Android requires. */
    private void broadcast(String event) {
        // Targets are copied on the calling thread, so a device joining after the call does not
        // receive this event.
        List<PrintWriter> targets = new java.util.ArrayList<>(joined);
        writer.execute(() -> targets.forEach(out -> out.println(event)));
    }

    private void broadcastSong() {
        if (song == null || joined.isEmpty()) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(song);
            }
            // The line is "song", the playing flag, the position in ms, "art" or "default", then
            // the Base64 of the serialised Song, e.g. "song true 42000 art <payload>" for a song
            // playing 42 s in with embedded art; NO_WRAP keeps the payload on one line.
            broadcast("song " + (prepared && player.isPlaying()) + " " + position() + " "
                    + (albumArt(song) == null ? "default" : "art") + " "
                    + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception ignored) {
        }
    }

    // Joined side

    private static String streamUrl(Song song, String host) {
        return "http://" + host + ":" + PORT + SONG + "?id=" + song.getId() + "&duration=" + song.getDuration();
    }

    private String streamUrl(Song song) {
        return streamUrl(song, host);
    }

    private void join(String address) {
        // Any earlier host connection is closed first; host is set at once, so start() streams
        // from the new address even before the connection is made.
        leaveHost();
        host = address;
        new Thread(() -> {
            try {
                Socket socket = new Socket();
                // Gives up after 3 seconds if the host does not answer.
                socket.connect(new InetSocketAddress(address, PORT), 3000);
                hostSocket = socket;
                toHost = new PrintWriter(new java.io.OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                // The join request is a bare GET to the JOIN path; the host's status line and
                // headers are skipped up to the blank line.
                toHost.print("GET " + JOIN + " HTTP/1.1\r\nHost: " + address + "\r\n\r\n");
                toHost.flush();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // status line and headers
                }
                while ((line = in.readLine()) != null) {
                    String event = line;
                    // Events reach the main thread in the order they arrived.
                    handler.post(() -> fromHost(event));
                }
            } catch (Exception e) {
                // An error is reported only when the connection was never made while this address
                // is still the wanted host; a later drop or a leave stays silent.
                if (host != null && host.equals(address) && hostSocket == null) {
                    handler.post(() -> {
                        host = null;
                        command(13, "error", null);
                    });
                }
            }
        }).start();
    }

    private void sendToHost(String request) {
        PrintWriter out = toHost;
        // A new thread per request keeps the socket write off the main thread; toHost is captured
        // first because leaveHost may set the field to null.
        new Thread(() -> out.println(request)).start();
    }

    private void leaveHost() {
        host = null;
        toHost = null;
        // Closing the socket makes the reader thread's readLine fail; since host is already null,
        // that failure reports nothing.
        if (hostSocket != null) {
            try {
                hostSocket.close();
            } catch (Exception ignored) {
            }
            hostSocket = null;
        }
    }

    /** An event from the host: its song, play state, a seek, or the end of the hub. */
    private void fromHost(String event) {
        // At most 5 parts, so the Base64 payload of a song event stays whole in part 4.
        String[] parts = event.split(" ", 5);
        switch (parts[0]) {
            case "song":
                // A payload that fails to decode drops the whole event, and nothing is played.
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(parts[4], Base64.NO_WRAP)))) {
                    song = (Song) in.readObject();
                } catch (Exception e) {
                    return;
                }
                Bundle details = new Bundle();
                details.putSerializable("extra", song);
                command(13, "songDetails", details);
                Bundle art = new Bundle();
                // "default" becomes DEFAULT_ART, telling the controller the song has no art;
                // anything else is sent as "art".
                art.putString("extra", parts[3].equals("default") ? DEFAULT_ART : "art");
                command(13, "albumArtDetails", art);
                boolean playing = Boolean.parseBoolean(parts[1]);
                // Starts at the host's position, and plays only if the host is playing.
                play(streamUrl(song), Integer.parseInt(parts[2]), playing);
                break;
            case "play":
                if (prepared) {
                    // Seeks before applying the state, so play and pause both land on the host's
                    // position.
                    player.seekTo(Integer.parseInt(parts[2]));
                    if (Boolean.parseBoolean(parts[1]) && !player.isPlaying()) {
                        player.start();
                        // As at a join while playing: the controller closes its wait dialog and follows the position.
                        reply(7, null);
                    } else if (!Boolean.parseBoolean(parts[1]) && player.isPlaying()) {
                        player.pause();
                    }
                }
                Bundle state = new Bundle();
                state.putBoolean("extra", Boolean.parseBoolean(parts[1]));
                // The controller is told the host's state even when nothing was prepared here.
                command(14, "musicplayer.audioplayer.changeplaystate", state);
                break;
            case "seek":
                if (prepared) {
                    player.seekTo(Integer.parseInt(parts[1]));
                }
                break;
            case "kicked":
                // Leaves first, so the closed socket ends the reader thread without an error
                // report.
                leaveHost();
                command(14, "musicplayer.audioplayer.kicked", null);
                break;
            default:
                break;
        }
    }
}

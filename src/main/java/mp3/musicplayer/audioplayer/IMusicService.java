/*
 * Defines the cross-process contract of the playback service and both ends of its Binder
 * transport. A client passes the service's IBinder to MusicServiceStub.asInterface. In the same
 * process it gets the stub itself; otherwise it gets a MusicServiceProxy that packs each call into
 * a Parcel under a fixed code. On the service side, onTransact checks the descriptor token,
 * unpacks the arguments in the order the proxy wrote them, calls the subclass's method, and writes
 * an exception header followed by any result. Proxy and stub must agree on every code, argument
 * order, value width and null flag, and neither side checks the other beyond the token.
 */
package mp3.musicplayer.audioplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import mp3.musicplayer.audioplayer.musichub.model.Song;

/**
 * Binder interface for driving the playback service across processes. Each method maps to a fixed
 * transaction code in MusicServiceStub.onTransact, and the codes follow that numbering, not the
 * declaration order here. Every method can throw RemoteException when the transaction fails or the
 * service process has died.
 */
public interface IMusicService extends IInterface {

    /**
     * Transaction 23. This is a separate code from getSongDuration, which is 31.
     */
    long getDuration() throws RemoteException;

    /**
     * Transaction 22, which returns an int array. It is distinct from getAudioSessionId, which is
     * 38.
     */
    int[] getAudioSessionIds() throws RemoteException;

    /**
     * Transaction 5.
     */
    void previous() throws RemoteException;

    /**
     * Transaction 34. This is a separate code from getTitle, which is 37.
     */
    String getTrackName() throws RemoteException;

    /**
     * Transaction 6, with the flag sent as 1 or 0. It is a separate code from setShuffleMode,
     * which is 10.
     */
    void setShuffle(boolean shuffle) throws RemoteException;

    /**
     * Transaction 32.
     */
    long getArtistId() throws RemoteException;

    /**
     * Transaction 35.
     */
    String getArtistName() throws RemoteException;

    /**
     * Transaction 25, with a long argument and a long result.
     */
    long getPositionOf(long position) throws RemoteException;

    /**
     * Transaction 39. From is sent before to, and the int result is sent back.
     */
    int moveQueueItem(int from, int to) throws RemoteException;

    /**
     * Transaction 21. This is a separate code from getRepeatState, which is 42.
     */
    int getRepeatMode() throws RemoteException;

    /**
     * Transaction 33.
     */
    long getAudioId() throws RemoteException;

    /**
     * Transaction 15, with the result sent as 1 or 0.
     */
    boolean isPlaying() throws RemoteException;

    /**
     * Transaction 27.
     */
    long getAlbumArtId() throws RemoteException;

    /**
     * Transaction 30.
     */
    long getPlaylistId() throws RemoteException;

    /**
     * Transaction 13.
     */
    void prepare() throws RemoteException;

    /**
     * Transaction 14.
     */
    void reload() throws RemoteException;

    /**
     * Transaction 43.
     */
    int getQueueSize() throws RemoteException;

    /**
     * Transaction 26, with a long argument and no result.
     */
    void seek(long whereto) throws RemoteException;

    /**
     * Transaction 28. A null return is carried across processes as a 0 flag.
     */
    Song getCurrentSong() throws RemoteException;

    /**
     * Transaction 29, which takes an int index. A null return is carried across processes as a 0
     * flag.
     */
    Song getSongAt(int index) throws RemoteException;

    /**
     * Transaction 38.
     */
    int getAudioSessionId() throws RemoteException;

    /**
     * Transaction 20, with an int argument and an int result.
     */
    int getSongIndex(int index) throws RemoteException;

    /**
     * Transaction 18.
     */
    int getCurrentIndex() throws RemoteException;

    /**
     * Transaction 16, which returns a long array.
     */
    long[] getQueue() throws RemoteException;

    /**
     * Transaction 8. The arguments are written and read in declaration order.
     */
    void openQueue(long[] list, int position, long sourceId, int sourceType) throws RemoteException;

    /**
     * Transaction 11.
     */
    void setRepeatMode(int repeatmode) throws RemoteException;

    /**
     * Transaction 42.
     */
    int getRepeatState() throws RemoteException;

    /**
     * Transaction 10.
     */
    void setShuffleMode(int shufflemode) throws RemoteException;

    /**
     * Transaction 17, with an int argument and a long result.
     */
    long getQueueItemId(int position) throws RemoteException;

    /**
     * Transaction 37.
     */
    String getTitle() throws RemoteException;

    /**
     * Transaction 7.
     */
    void next() throws RemoteException;

    /**
     * Transaction 2, with the same argument layout as openQueue.
     */
    void playQueue(long[] list, int position, long sourceId, int sourceType) throws RemoteException;

    /**
     * Transaction 44. This is a separate code from getPlaybackState, which is 19.
     */
    int getPlayerState() throws RemoteException;

    /**
     * Transaction 4.
     */
    void pause() throws RemoteException;

    /**
     * Transaction 24.
     */
    long position() throws RemoteException;

    /**
     * Transaction 12. Band is sent before weight.
     */
    void setBand(int band, int weight) throws RemoteException;

    /**
     * Transaction 19.
     */
    int getPlaybackState() throws RemoteException;

    /**
     * Transaction 3.
     */
    void stop() throws RemoteException;

    /**
     * Transaction 1, with the path sent as a string.
     */
    void openFile(String path) throws RemoteException;

    /**
     * Transaction 9.
     */
    void removeQueueItem(int index) throws RemoteException;

    /**
     * Transaction 41. The id is sent as a long, then the position as an int, and the result comes
     * back as 1 or 0.
     */
    boolean enqueueSong(long id, int position) throws RemoteException;

    /**
     * Transaction 36.
     */
    String getAlbumName() throws RemoteException;

    /**
     * Transaction 31.
     */
    long getSongDuration() throws RemoteException;

    /**
     * Transaction 40, with a long argument and an int result.
     */
    int getIndexOfSong(long trackId) throws RemoteException;

    /**
     * Service-side base class. A subclass supplies the IMusicService methods, and onTransact
     * unpacks each incoming transaction and invokes the matching method. Remote calls arrive on
     * the binder thread that received them, not on the service's main thread.
     */
    public static abstract class MusicServiceStub extends Binder implements IMusicService {
        /**
         * Registers this object under the descriptor, so queryLocalInterface in the same process
         * finds it and asInterface can skip marshalling.
         */
        public MusicServiceStub() {
            // This descriptor string must be identical in attachInterface, queryLocalInterface,
            // enforceInterface and writeInterfaceToken, and in any client built against this
            // interface. It is the wire identity of the interface and does not depend on the Java
            // type name.
            attachInterface(this, "mp3.musicplayer.audioplayer.IMusicService");
        }

        /**
         * Client entry point that turns a service IBinder into a IMusicService. A null binder
         * gives null. In the service's own process, the stub object itself is returned, so calls
         * are plain Java calls with no marshalling and run on the caller's thread. Across
         * processes, a proxy is returned that marshals every call.
         */
        public static IMusicService asInterface(IBinder obj) {
            // The null check comes before queryLocalInterface, which cannot be called on a null
            // reference. A null binder therefore gives a null interface instead of an exception.
            if (obj == null) {
                return null;
            }
            // For a binder in this process, queryLocalInterface returns the object that the stub's
            // constructor registered under this descriptor. For a binder from another process it
            // returns null. The string must match that registration exactly, or even a local
            // binder would be wrapped in a proxy and every call would be marshalled.
            IInterface iin = obj.queryLocalInterface("mp3.musicplayer.audioplayer.IMusicService");
            // A local interface that is not a IMusicService falls back to a proxy rather than
            // failing the cast.
            if (iin == null || !(iin instanceof IMusicService)) {
                // Every asInterface call on a remote binder builds a new proxy. A proxy holds only
                // the binder, so two proxies for the same binder behave the same and nothing needs
                // caching.
                return new MusicServiceProxy(obj);
            }
            // The instanceof check above makes this cast succeed. On this path, arrays and Song
            // objects are passed and returned by reference, not copied through a Parcel, so
            // changes one side makes to them are visible to the other.
            return (IMusicService) iin;
        }

        @Override
        public IBinder asBinder() {
            // Within its own process, the stub is its own binder.
            return this;
        }

        /**
         * Binder threads form a pool, so several transactions can be inside this method at once.
         * The interface methods it calls must cope with running concurrently with each other and
         * with the service's own thread. If a called method throws, the code below never writes
         * the header or the result for that call.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION ('_NTF') answers with the descriptor
            if (code != 1598968902) {
                // Only used to carry the boolean argument of code 6.
                boolean _result = false;
                // The cases follow transaction numbers 1 to 44, the numbering the proxy sends, not
                // the order the methods are declared in. A new method needs a code that is unused
                // here, and the proxy must send that same code.
                switch (code) {
                    case 1:
                        // enforceInterface throws if the caller's token is not exactly this
                        // descriptor, so a parcel built for another interface is rejected before
                        // any argument is read. Every numbered case runs this check first.
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // readString returns the string exactly as the proxy wrote it. A null path
                        // written with writeString comes back as null and goes straight to
                        // openFile.
                        openFile(data.readString());
                        // The reply must begin with the no-exception header. The proxy calls
                        // readException before reading anything else and would misread the payload
                        // without it.
                        reply.writeNoException();
                        // Returning true reports the code as handled. The proxy's transact then
                        // returns true, and the proxy reads this reply instead of turning to a
                        // default implementation.
                        return true;
                    case 2:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // Java evaluates call arguments left to right, so the reads happen in the
                        // order the proxy wrote them: the long array, then position, then source
                        // id, then source type. If the parameter order changes here but not in the
                        // proxy, or the other way round, every field after the change is read from
                        // the wrong bytes.
                        playQueue(data.createLongArray(), data.readInt(), data.readLong(), data.readInt());
                        reply.writeNoException();
                        return true;
                    // Codes 3, 4, 5, 7, 13 and 14 take no arguments and return nothing. Their
                    // reply holds only the no-exception header, which the proxy's readException
                    // consumes.
                    case 3:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        stop();
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        pause();
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        previous();
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // Booleans travel as ints, and any non-zero value counts as true, matching
                        // the 1 or 0 the proxy writes.
                        if (data.readInt() != 0) {
                            _result = true;
                        }
                        // Only the decoded flag reaches setShuffle. A raw value of 2 or -1 from a
                        // caller still means true, and only 0 means false.
                        setShuffle(_result);
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        next();
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // Same argument layout and read order as code 2; only the transaction code
                        // and the target method differ.
                        openQueue(data.createLongArray(), data.readInt(), data.readLong(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // The index goes through as received. This case does no range check, so
                        // bounds handling rests entirely with removeQueueItem.
                        removeQueueItem(data.readInt());
                        reply.writeNoException();
                        return true;
                    // Codes 10 and 11 forward a single int each, with no validation on either
                    // side. Whatever mode value the caller chose reaches setShuffleMode or
                    // setRepeatMode unchanged.
                    case 10:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        setShuffleMode(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 11:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        setRepeatMode(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // Band is read before weight, matching the order the proxy writes them.
                        setBand(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        prepare();
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        reload();
                        reply.writeNoException();
                        return true;
                    case 15:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // The method runs before writeNoException. If isPlaying throws, nothing
                        // has been written to the reply yet. Every case that returns a result
                        // keeps this order: call first, then the header, then the value.
                        boolean isPlaying = isPlaying();
                        reply.writeNoException();
                        reply.writeInt(isPlaying ? 1 : 0);
                        return true;
                    case 16:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        long[] queue = getQueue();
                        reply.writeNoException();
                        // writeLongArray stores the length and then the elements. A null queue is
                        // stored as length -1, and the proxy's createLongArray turns that back
                        // into null. Callers must therefore expect a null array as well as an
                        // empty one.
                        reply.writeLongArray(queue);
                        return true;
                    case 17:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // Code 17 reads one int position and answers with one long. These widths
                        // must match the proxy's writeInt and readLong, or the argument and the
                        // result would both be read from the wrong bytes.
                        long queueItemId = getQueueItemId(data.readInt());
                        reply.writeNoException();
                        reply.writeLong(queueItemId);
                        return true;
                    case 18:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        int currentIndex = getCurrentIndex();
                        reply.writeNoException();
                        reply.writeInt(currentIndex);
                        return true;
                    case 19:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        int playbackState = getPlaybackState();
                        reply.writeNoException();
                        reply.writeInt(playbackState);
                        return true;
                    case 20:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // An int goes in and an int comes out, with no check on the index here.
                        // getIndexOfSong, code 40, reads a long instead.
                        int songIndex = getSongIndex(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(songIndex);
                        return true;
                    case 21:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        int repeatMode = getRepeatMode();
                        reply.writeNoException();
                        reply.writeInt(repeatMode);
                        return true;
                    case 22:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        int[] audioSessionIds = getAudioSessionIds();
                        reply.writeNoException();
                        // As with the long queue, a null session array is sent as length -1, and
                        // createIntArray on the proxy reads it back as null.
                        reply.writeIntArray(audioSessionIds);
                        return true;
                    case 23:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        long duration = getDuration();
                        reply.writeNoException();
                        reply.writeLong(duration);
                        return true;
                    case 24:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        long position = position();
                        reply.writeNoException();
                        reply.writeLong(position);
                        return true;
                    case 25:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // Code 25 is the only getter that reads a long argument and returns a
                        // long. The value passes through with no conversion on this side.
                        long positionOf = getPositionOf(data.readLong());
                        reply.writeNoException();
                        reply.writeLong(positionOf);
                        return true;
                    case 26:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // seek writes no result, so the proxy reads nothing after the exception
                        // header for code 26.
                        seek(data.readLong());
                        reply.writeNoException();
                        return true;
                    // Codes 27, 30, 32 and 33 each take no argument and return a single long,
                    // which the proxy reads with readLong.
                    case 27:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        long albumArtId = getAlbumArtId();
                        reply.writeNoException();
                        reply.writeLong(albumArtId);
                        return true;
                    case 28:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        Song currentSong = getCurrentSong();
                        reply.writeNoException();
                        // A nullable Parcelable is sent as a presence flag: 1 followed by the
                        // song's fields, or just 0 when there is no song. The proxy reads the flag
                        // first and only calls Song.CREATOR when it is non-zero, so the two sides
                        // must keep this layout in step.
                        if (currentSong != null) {
                            reply.writeInt(1);
                            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                            // object as being written as a return value.
                            currentSong.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 29:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // The index is read before getSongAt runs. The result uses the same
                        // flag-then-fields layout as code 28, so a null song costs a single int in
                        // the reply.
                        Song songAt = getSongAt(data.readInt());
                        reply.writeNoException();
                        if (songAt != null) {
                            reply.writeInt(1);
                            songAt.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 30:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        long playlistId = getPlaylistId();
                        reply.writeNoException();
                        reply.writeLong(playlistId);
                        return true;
                    case 31:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        long songDuration = getSongDuration();
                        reply.writeNoException();
                        reply.writeLong(songDuration);
                        return true;
                    case 32:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        long artistId = getArtistId();
                        reply.writeNoException();
                        reply.writeLong(artistId);
                        return true;
                    case 33:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        long audioId = getAudioId();
                        reply.writeNoException();
                        reply.writeLong(audioId);
                        return true;
                    case 34:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        String trackName = getTrackName();
                        reply.writeNoException();
                        // writeString keeps null distinct from an empty string, so a null name
                        // from the service reaches the proxy as null. The same holds for codes 35,
                        // 36 and 37.
                        reply.writeString(trackName);
                        return true;
                    case 35:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        String artistName = getArtistName();
                        reply.writeNoException();
                        reply.writeString(artistName);
                        return true;
                    case 36:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        String albumName = getAlbumName();
                        reply.writeNoException();
                        reply.writeString(albumName);
                        return true;
                    case 37:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        String title = getTitle();
                        reply.writeNoException();
                        reply.writeString(title);
                        return true;
                    case 38:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // Code 38 sends one int. Code 22 sends a whole int array, which the proxy
                        // reads with createIntArray, not readInt.
                        int audioSessionId = getAudioSessionId();
                        reply.writeNoException();
                        reply.writeInt(audioSessionId);
                        return true;
                    case 39:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // From is read before to; swapping the reads would reverse the move.
                        int moved = moveQueueItem(data.readInt(), data.readInt());
                        reply.writeNoException();
                        // The int that moveQueueItem returns is sent back unchanged. This case
                        // gives it no meaning of its own.
                        reply.writeInt(moved);
                        return true;
                    case 40:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // The track id is read as a long because the proxy writes a long. Only the
                        // answer travels as an int.
                        int indexOfSong = getIndexOfSong(data.readLong());
                        reply.writeNoException();
                        reply.writeInt(indexOfSong);
                        return true;
                    case 41:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // The id is read as a long and the position as an int. Reading them in any
                        // other order or width would misalign both values.
                        boolean enqueued = enqueueSong(data.readLong(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(enqueued ? 1 : 0);
                        return true;
                    case 42:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        int repeatState = getRepeatState();
                        reply.writeNoException();
                        reply.writeInt(repeatState);
                        return true;
                    case 43:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        // The size is taken at the moment of this call. A getQueue in a separate
                        // transaction can see a different length if the queue changes between the
                        // two calls, because nothing holds the two reads together.
                        int queueSize = getQueueSize();
                        reply.writeNoException();
                        reply.writeInt(queueSize);
                        return true;
                    case 44:
                        data.enforceInterface("mp3.musicplayer.audioplayer.IMusicService");
                        int playerState = getPlayerState();
                        reply.writeNoException();
                        reply.writeInt(playerState);
                        return true;
                    default:
                        // Codes other than 1 to 44 are passed to Binder. Binder serves the
                        // platform's own transactions and returns false for codes it does not
                        // know, and that false is what sends a proxy to its default
                        // implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Unlike the numbered cases, no exception header is written before the descriptor.
                reply.writeString("mp3.musicplayer.audioplayer.IMusicService");
                // Returning true marks the descriptor request as handled, and the reply holds only
                // the descriptor string.
                return true;
            }
        }

        /**
         * Client side of a stub in another process. Each method writes the descriptor token and
         * its arguments, sends the matching code, and waits for the reply. It then reads the
         * exception header and the result, and recycles both parcels.
         */
        private static class MusicServiceProxy implements IMusicService {
            /**
             * Consulted only when the remote side returns false from transact, meaning it did not
             * handle the code. While this is null, the proxy reads the reply even in that case.
             */
            public static IMusicService defaultImpl;
            /**
             * Every call on this proxy goes through this binder.
             */
            private IBinder remote;

            /**
             * Only asInterface creates a proxy, and only after its null check, so remote is never
             * null here.
             */
            MusicServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The proxy itself is not a Binder. Callers that need the connection, for example
                // to register a death notification, get the remote IBinder here.
                return this.remote;
            }

            @Override
            public void openFile(String path) throws RemoteException {
                // Both parcels come from a shared pool. They go back to it in the finally block on
                // every path, including when transact or readException throws, and must not be
                // touched after recycle.
                Parcel _data = Parcel.obtain();
                // The reply parcel starts empty. The remote side fills it during transact, and it
                // is read only after transact returns.
                Parcel _reply = Parcel.obtain();
                try {
                    // The token has to come first in the data parcel, because the stub's
                    // enforceInterface reads it before any argument.
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    _data.writeString(path);
                    // Flags 0 make this a two-way call, so the calling thread blocks until the
                    // service has run openFile and written its reply. If transact returns false
                    // and a default implementation is set, the call goes to that implementation
                    // instead. If no default is set, the reply is read as usual. Every proxy
                    // method below uses this same pattern.
                    if (this.remote.transact(1, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        // Rethrows on the client side any exception the service recorded in the
                        // reply header.
                        _reply.readException();
                        return;
                    }
                    // The fallback runs in the calling process with the caller's original
                    // argument. It uses nothing from the reply, because the remote side did not
                    // handle the code.
                    MusicServiceStub.getDefault().openFile(path);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openQueue(long[] list, int position, long sourceId, int sourceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // writeLongArray writes the length first. A null list goes out as length -1
                    // and reaches the service as null, while an empty array arrives as an empty
                    // array.
                    _data.writeLongArray(list);
                    _data.writeInt(position);
                    _data.writeLong(sourceId);
                    _data.writeInt(sourceType);
                    // Arguments must be written in the order the stub reads them for code 8:
                    // array, position, source id, source type.
                    if (this.remote.transact(8, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return;
                    }
                    // The default implementation receives the caller's own array reference, so any
                    // change it makes is visible to the caller. On the remote path, the service
                    // works on a copy built from the parcel.
                    MusicServiceStub.getDefault().openQueue(list, position, sourceId, sourceType);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playQueue(long[] list, int position, long sourceId, int sourceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    _data.writeLongArray(list);
                    _data.writeInt(position);
                    _data.writeLong(sourceId);
                    _data.writeInt(sourceType);
                    // Same layout as openQueue but code 2, so the stub dispatches to playQueue.
                    if (this.remote.transact(2, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return;
                    }
                    MusicServiceStub.getDefault().playQueue(list, position, sourceId, sourceType);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // stop, pause, previous, next, prepare and reload use if/else instead of an
                    // early return, with the same effect: the header is read on the remote path,
                    // and the default runs otherwise.
                    if (this.remote.transact(3, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        MusicServiceStub.getDefault().stop();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(4, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        MusicServiceStub.getDefault().pause();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void previous() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(5, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        MusicServiceStub.getDefault().previous();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setShuffle(boolean shuffle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // Booleans are sent as 1 or 0, and the stub treats any non-zero value as true.
                    _data.writeInt(shuffle ? 1 : 0);
                    if (this.remote.transact(6, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return;
                    }
                    // The fallback gets the original boolean, not the 1 or 0 that was written to
                    // the parcel.
                    MusicServiceStub.getDefault().setShuffle(shuffle);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void next() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(7, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        MusicServiceStub.getDefault().next();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeQueueItem(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // The index goes out as a single int. removeQueueItem returns nothing, so the
                    // reply holds only the header.
                    _data.writeInt(index);
                    if (this.remote.transact(9, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return;
                    }
                    MusicServiceStub.getDefault().removeQueueItem(index);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setShuffleMode(int shufflemode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // The mode int is sent unchanged, and this proxy does not check that it is a
                    // known mode. setRepeatMode below behaves the same way.
                    _data.writeInt(shufflemode);
                    if (this.remote.transact(10, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return;
                    }
                    MusicServiceStub.getDefault().setShuffleMode(shufflemode);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRepeatMode(int repeatmode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    _data.writeInt(repeatmode);
                    if (this.remote.transact(11, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return;
                    }
                    MusicServiceStub.getDefault().setRepeatMode(repeatmode);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setBand(int band, int weight) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // Band is written before weight, the order the stub reads them.
                    _data.writeInt(band);
                    _data.writeInt(weight);
                    if (this.remote.transact(12, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return;
                    }
                    MusicServiceStub.getDefault().setBand(band, weight);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void prepare() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(13, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        MusicServiceStub.getDefault().prepare();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reload() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(14, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        MusicServiceStub.getDefault().reload();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                // Starts as false and becomes true only when the reply's int is non-zero. The
                // default path never uses it.
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(15, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // Non-zero from the service means true; the stub writes 1 or 0.
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        // The reply has been fully read before this return, so recycling it in the
                        // finally block cannot change the result.
                        return _result;
                    }
                    return MusicServiceStub.getDefault().isPlaying();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long[] getQueue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(16, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // The array is copied out of the reply before the finally block recycles
                        // the parcel, so the returned array stays valid after this call.
                        return _reply.createLongArray();
                    }
                    // The default implementation's array is returned as it is, with no Parcel copy
                    // in between.
                    return MusicServiceStub.getDefault().getQueue();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getQueueItemId(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // position goes out as an int right after the token, matching the stub's
                    // readInt for code 17.
                    _data.writeInt(position);
                    if (this.remote.transact(17, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // readLong must match the stub's writeLong, since a narrower read would
                        // misread the id. The return expression is evaluated before the finally
                        // block recycles the reply.
                        return _reply.readLong();
                    }
                    return MusicServiceStub.getDefault().getQueueItemId(position);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCurrentIndex() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(18, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // The index is returned exactly as the service produced it. The client
                        // side applies no bounds check and no conversion.
                        return _reply.readInt();
                    }
                    return MusicServiceStub.getDefault().getCurrentIndex();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPlaybackState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(19, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // The state is a raw int for callers to interpret, and the proxy attaches
                        // no meaning to it.
                        return _reply.readInt();
                    }
                    return MusicServiceStub.getDefault().getPlaybackState();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSongIndex(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // index is written as an int, the width the stub reads for code 20.
                    _data.writeInt(index);
                    if (this.remote.transact(20, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readInt();
                    }
                    return MusicServiceStub.getDefault().getSongIndex(index);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRepeatMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(21, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readInt();
                    }
                    return MusicServiceStub.getDefault().getRepeatMode();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int[] getAudioSessionIds() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(22, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // createIntArray builds a new array from the reply, so the result stays
                        // valid after recycling. A null sent by the service comes back as null.
                        return _reply.createIntArray();
                    }
                    return MusicServiceStub.getDefault().getAudioSessionIds();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(23, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // The value is read as a long with no conversion, so its unit is whatever
                        // the service's getDuration uses.
                        return _reply.readLong();
                    }
                    return MusicServiceStub.getDefault().getDuration();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long position() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(24, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readLong();
                    }
                    return MusicServiceStub.getDefault().position();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getPositionOf(long position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // The argument is a long, unlike the int positions sent by getQueueItemId and
                    // getSongIndex, so the stub reads it with readLong.
                    _data.writeLong(position);
                    if (this.remote.transact(25, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readLong();
                    }
                    return MusicServiceStub.getDefault().getPositionOf(position);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seek(long whereto) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // seek's target goes out as a long. No value comes back, so after
                    // readException nothing more is read from the reply.
                    _data.writeLong(whereto);
                    if (this.remote.transact(26, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return;
                    }
                    MusicServiceStub.getDefault().seek(whereto);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getAlbumArtId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(27, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readLong();
                    }
                    return MusicServiceStub.getDefault().getAlbumArtId();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Song getCurrentSong() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(28, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // Reads the presence flag the stub wrote; 0 means the service returned
                        // null. The Song is built from the reply before the finally block recycles
                        // the parcel.
                        return _reply.readInt() != 0 ? Song.CREATOR.createFromParcel(_reply) : null;
                    }
                    // A Song from the default implementation is returned directly, not rebuilt
                    // through Song.CREATOR.
                    return MusicServiceStub.getDefault().getCurrentSong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Song getSongAt(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // If the service's getSongAt throws, readException below rethrows it and the
                    // presence flag is never read.
                    _data.writeInt(index);
                    if (this.remote.transact(29, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // Same presence-flag layout as getCurrentSong, so an index with no song
                        // comes back as null rather than as an error.
                        return _reply.readInt() != 0 ? Song.CREATOR.createFromParcel(_reply) : null;
                    }
                    return MusicServiceStub.getDefault().getSongAt(index);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getPlaylistId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(30, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readLong();
                    }
                    return MusicServiceStub.getDefault().getPlaylistId();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getSongDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(31, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readLong();
                    }
                    return MusicServiceStub.getDefault().getSongDuration();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getArtistId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(32, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readLong();
                    }
                    return MusicServiceStub.getDefault().getArtistId();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getAudioId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(33, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readLong();
                    }
                    return MusicServiceStub.getDefault().getAudioId();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTrackName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(34, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // readString gives null when the service sent null, so callers of the four
                        // string getters must be ready for a null name.
                        return _reply.readString();
                    }
                    return MusicServiceStub.getDefault().getTrackName();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getArtistName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(35, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return MusicServiceStub.getDefault().getArtistName();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAlbumName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(36, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return MusicServiceStub.getDefault().getAlbumName();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTitle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(37, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return MusicServiceStub.getDefault().getTitle();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAudioSessionId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(38, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readInt();
                    }
                    return MusicServiceStub.getDefault().getAudioSessionId();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int moveQueueItem(int from, int to) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // From is written before to, the order the stub reads them.
                    _data.writeInt(from);
                    _data.writeInt(to);
                    if (this.remote.transact(39, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readInt();
                    }
                    return MusicServiceStub.getDefault().moveQueueItem(from, to);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getIndexOfSong(long trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // trackId is sent as a long, and the answer comes back as an int index.
                    _data.writeLong(trackId);
                    if (this.remote.transact(40, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readInt();
                    }
                    return MusicServiceStub.getDefault().getIndexOfSong(trackId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean enqueueSong(long id, int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    // Id is written as a long and position as an int, mirroring the stub's
                    // readLong then readInt.
                    _data.writeLong(id);
                    _data.writeInt(position);
                    // Declared inside the try block here, unlike in isPlaying. The effect is the
                    // same, because it is read only on the remote path.
                    boolean _result = false;
                    if (this.remote.transact(41, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // The stub writes 1 or 0 for the boolean result, and any non-zero value is
                        // taken as true.
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        return _result;
                    }
                    return MusicServiceStub.getDefault().enqueueSong(id, position);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRepeatState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(42, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        return _reply.readInt();
                    }
                    return MusicServiceStub.getDefault().getRepeatState();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getQueueSize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(43, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // The size comes from its own transaction. It may not match the length of
                        // an array returned by an earlier or later getQueue call.
                        return _reply.readInt();
                    }
                    return MusicServiceStub.getDefault().getQueueSize();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPlayerState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("mp3.musicplayer.audioplayer.IMusicService");
                    if (this.remote.transact(44, _data, _reply, 0) || MusicServiceStub.getDefault() == null) {
                        _reply.readException();
                        // Code 44 is the highest code either side uses. A new method must take a
                        // code that is unused on both the stub and the proxy.
                        return _reply.readInt();
                    }
                    return MusicServiceStub.getDefault().getPlayerState();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The proxies call this on every call that needs it rather than caching the value, so a
         * default set later takes effect on the next transact that returns false.
         */
        public static IMusicService getDefault() {
            // Reads MusicServiceProxy.defaultImpl on every call. While it is null, every proxy
            // method reads the reply even when transact returns false, and the fallback branches
            // never run.
            return MusicServiceProxy.defaultImpl;
        }
    }
}

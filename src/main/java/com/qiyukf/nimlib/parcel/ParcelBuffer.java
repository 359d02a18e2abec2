/*
 * Carries a packed packet header and its body across a Parcel, splitting large bodies into pieces
 * of at most 128 KB that share one bufferId. The constructors pack the header of a Request or
 * PacketFrame and keep the body's buffer. splitIntoChunks records the total body size and returns
 * views that start 128 KB apart. Codec.writeBuffer writes one piece per parcel. Codec.readBuffer
 * rebuilds the body in a static pending map keyed by bufferId and returns a ParcelBuffer only once
 * all bytes have arrived; CREATOR then flips it for reading.
 */
package com.qiyukf.nimlib.parcel;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.protocol.packet.PacketHeader;
import com.qiyukf.nimlib.protocol.packet.pack.Packer;
import com.qiyukf.nimlib.protocol.packet.pack.Unpacker;
import com.qiyukf.nimlib.protocol.transport.frame.PacketFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ParcelBuffer implements Parcelable {
    /**
     * Returns null for a chunk that doesn't finish its buffer, so callers must expect null
     * results.
     */
    public static final Creator<ParcelBuffer> CREATOR = new Creator() {
        @Override
        public final ParcelBuffer createFromParcel(Parcel parcel) {
            ParcelBuffer parcelBuffer = ParcelBuffer.Codec.readBuffer(parcel);
            if (parcelBuffer != null) {
                // readBuffer leaves position at the end of the received data; flip makes bytes 0
                // up to that position readable.
                parcelBuffer.payload.flip();
            }
            return parcelBuffer;
        }

        @Override
        public final ParcelBuffer[] newArray(int i) {
            return new ParcelBuffer[i];
        }
    };
    private ByteBuffer headBuffer;
    /**
     * All chunks of one payload carry the same id, which is how the receiver matches them.
     */
    public int bufferId;
    private ByteBuffer payload;
    /**
     * Full body length, set on the first chunk by splitIntoChunks and left 0 on follow-up chunks;
     * readBuffer uses it to tell a first chunk from a continuation.
     */
    private int totalSize;

    private ParcelBuffer() {
    }

    public ParcelBuffer(Request request) {
        bufferId = IdGenerator.next();
        Packer packer = new Packer();
        request.getHeader().pack(packer);
        headBuffer = packer.getBuffer();
        // The packer variable is reused for the body; a missing body becomes an empty buffer, so
        // payload is never null.
        packer = request.getBody();
        if (packer != null) {
            payload = packer.getBuffer();
        }
        else {
            payload = ByteBuffer.allocate(0);
        }
    }

    public ParcelBuffer(PacketFrame frame) {
        bufferId = IdGenerator.next();
        Packer packer = new Packer();
        frame.header.pack(packer);
        headBuffer = packer.getBuffer();
        if (frame.body != null) {
            payload = frame.body.getBuffer();
        }
        else {
            payload = ByteBuffer.allocate(0);
        }
    }

    // 将buffer切分成最多128KB大小的chunks
    public final List<ParcelBuffer> splitIntoChunks() {
        return ParcelBuffer.Codec.splitIntoChunks(this);
    }

    // 将headBuffer解析成包头
    public final PacketHeader toMessage() {
        PacketHeader header = null;
        if (headBuffer != null) {
            header = new PacketHeader();
            header.unpack(new Unpacker(headBuffer));
        }

        return header;
    }

    public final ByteBuffer getPayload() {
        return payload;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        ParcelBuffer.Codec.writeBuffer(parcel, this);
    }

    private static final class Codec {
        private static SparseArray<ParcelBuffer> pending;

        static {
            Codec.pending = new SparseArray<ParcelBuffer>();
        }

        /**
         * Reads in the order writeBuffer writes: id, header length and bytes, total size, piece
         * length and bytes.
         */
        static ParcelBuffer readBuffer(Parcel parcel) {
            ParcelBuffer parcelBuffer = new ParcelBuffer();
            parcelBuffer.bufferId = parcel.readInt();
            // 读取headBuffer
            if (parcel.readInt() > 0) {
                parcelBuffer.headBuffer = ByteBuffer.wrap(parcel.createByteArray());
            }

            parcelBuffer.totalSize = parcel.readInt();
            int payloadSize = parcel.readInt();
            if (payloadSize > 0) {
                byte[] payloadBytes = parcel.createByteArray();
                // First chunk: if it holds the whole body, its position moves to the end;
                // otherwise a buffer of totalSize is filled from the start, leaving room for later
                // chunks.
                if (parcelBuffer.totalSize > 0) {
                    if (parcelBuffer.totalSize == payloadSize) {
                        parcelBuffer.payload = ByteBuffer.wrap(payloadBytes);
                        parcelBuffer.payload.position(payloadSize);
                    }
                    else {
                        // Example: totalSize 300000 with a first piece of 131072 bytes allocates
                        // 300000 and leaves position at 131072.
                        parcelBuffer.payload = ByteBuffer.allocate(parcelBuffer.totalSize);
                        parcelBuffer.payload.put(payloadBytes);
                    }
                }
                else {
                    // Continuation: wrapped with position 0, so all its bytes are copied into the
                    // pending buffer.
                    parcelBuffer.payload = ByteBuffer.wrap(payloadBytes, 0, payloadSize);
                }
            }
            else {
                parcelBuffer.payload = ByteBuffer.allocate(0);
            }

            // 分块传输: 首块先缓存, 后续块追加到缓存中, 直到数据完整
            if (ParcelBuffer.Codec.isComplete(parcelBuffer)) {
                return parcelBuffer;
            }
            // A first chunk waits in pending under its id; a continuation is added to the pending
            // buffer with that id, or dropped if there is none.
            if (parcelBuffer.totalSize > 0) {
                ParcelBuffer.Codec.pending.put(parcelBuffer.bufferId, parcelBuffer);
            }
            else {
                ParcelBuffer pendingBuffer = ParcelBuffer.Codec.pending.get(parcelBuffer.bufferId);
                if (pendingBuffer != null) {
                    pendingBuffer.payload.put(parcelBuffer.payload);
                    if (ParcelBuffer.Codec.isComplete(pendingBuffer)) {
                        // Removed once complete, so the map holds only unfinished buffers.
                        ParcelBuffer.Codec.pending.remove(pendingBuffer.bufferId);
                        return pendingBuffer;
                    }
                }
            }

            return null;
        }

        // 将ParcelBuffer按照128KB大小进行分块(块数 = (totalSize-1)/128KB + 1)
        static List<ParcelBuffer> splitIntoChunks(ParcelBuffer parcelBuffer) {
            // Counted from the current position. Example: 300000 bytes give 299999/131072+1 = 3
            // chunks, at offsets 0, 131072 and 262144; empty gives -1/131072 = 0, so one chunk.
            parcelBuffer.totalSize = parcelBuffer.payload.remaining();
            // 1块的大小是128KB
            int size = (parcelBuffer.totalSize - 1) / (128 * 1024) + 1;
            List<ParcelBuffer> bufferList = new ArrayList<>(size);
            // The original is chunk zero and the only one carrying the header and a non-zero
            // totalSize.
            bufferList.add(parcelBuffer);
            for (int i = 1; i < size; i++) {
                ParcelBuffer chunkBuffer = new ParcelBuffer();
                chunkBuffer.bufferId = parcelBuffer.bufferId;
                // duplicate shares the bytes but has its own position, so each chunk starts at its
                // own 128 KB offset; writeBuffer caps what each one sends.
                chunkBuffer.payload = parcelBuffer.payload.duplicate();
                chunkBuffer.payload.position(parcelBuffer.payload.position() + i * 128 * 1024);
                bufferList.add(chunkBuffer);
            }

            return bufferList;
        }

        static void writeBuffer(Parcel parcel, ParcelBuffer parcelBuffer) {
            parcel.writeInt(parcelBuffer.bufferId);
            // 写入headBuffer
            if (parcelBuffer.headBuffer == null || parcelBuffer.headBuffer.remaining() <= 0) {
                // A header length of 0 tells readBuffer that no header bytes follow.
                parcel.writeInt(0);
            }
            else {
                parcel.writeInt(parcelBuffer.headBuffer.limit());
                // Writes from array index 0 up to limit, so the header must be a heap buffer whose
                // content starts at index 0.
                parcel.writeByteArray(parcelBuffer.headBuffer.array(), 0, parcelBuffer.headBuffer.limit());
            }

            parcel.writeInt(parcelBuffer.totalSize);
            if (parcelBuffer.payload.remaining() <= 0) {
                parcel.writeInt(0);
            }
            else {
                // At most 128 KB per parcel, taken from the current position without moving it; a
                // chunk with 40000 bytes left writes 40000.
                int min = Math.min(parcelBuffer.payload.remaining(), 128 * 1024);
                parcel.writeInt(min);
                if (Build.VERSION.SDK_INT >= 11) {
                    parcel.writeByteArray(parcelBuffer.payload.array(), parcelBuffer.payload.position(), min);
                }
                else {
                    // On older platforms, exactly min bytes are copied into a separate array,
                    // which is written whole.
                    byte[] bytes = new byte[min];
                    System.arraycopy(parcelBuffer.payload.array(), parcelBuffer.payload.position(), bytes, 0, min);
                    parcel.writeByteArray(bytes);
                }
            }
        }

        private static boolean isComplete(ParcelBuffer parcelBuffer) {
            // Empty payloads finish at once; otherwise the first chunk is done when its position
            // reaches totalSize, and continuations, with totalSize 0, never count alone.
            return parcelBuffer.payload.capacity() == 0 || (parcelBuffer.totalSize > 0 && parcelBuffer.payload.position() == parcelBuffer.totalSize);
        }
    }

    private static final class IdGenerator {
        private static AtomicInteger counter;

        static {
            IdGenerator.counter = new AtomicInteger(0);
        }

        public static int next() {
            // Starts at 1 and is shared by every instance in the process; ids repeat only after
            // the int wraps.
            return IdGenerator.counter.incrementAndGet();
        }
    }
}

/*
 * Message type with a number, text, a repeated list of q0d items, an optional c1d header and three
 * boolean flags, with field presence tracked as bits in zzb. One default instance is created and
 * registered with the spd base when the class loads. Method o answers the base's numbered requests
 * for that instance, new messages, builders and field info.
 */
package unnamed;

import java.util.List;

public final class ListingMessage extends spd {
    private static final ListingMessage DEFAULT_INSTANCE;
    // Field names are resolved reflectively by the message runtime
    private int zzb;
    private int zzd;
    private boolean zzg;
    private c1d zzh;
    private boolean zzi;
    private boolean zzj;
    private boolean zzk;
    /**
     * Text starts as an empty string and the item list starts as itd.w, so neither getter returns
     * null on a fresh message.
     */
    private String zze = "";
    private pqd zzf = itd.w;

    static {
        ListingMessage listingMessage = new ListingMessage();
        DEFAULT_INSTANCE = listingMessage;
        spd.m(ListingMessage.class, listingMessage);
    }

    public static f0d newBuilder() {
        return (f0d) DEFAULT_INSTANCE.h();
    }

    public final boolean isFavorite() {
        return this.zzk;
    }

    public final void setText(String text) {
        // Bit 2 records that text was set. hasNumber reads bit 1, hasHeader bit 8 and hasFavorite
        // bit 64.
        this.zzb |= 2;
        this.zze = text;
    }

    public final void setItem(int i, q0d q0dVar) {
        pqd items = this.zzf;
        // If the list's d flag is false, the list is first replaced by items.f(size + size) before
        // the write. For example, a 3-item list becomes f(6), and an empty one f(0).
        if (!((mld) items).d) {
            int size = items.size();
            this.zzf = items.f(size + size);
        }
        this.zzf.set(i, q0dVar);
    }

    public final boolean hasNumber() {
        return (this.zzb & 1) != 0;
    }

    public final int getNumber() {
        return this.zzd;
    }

    public final String getText() {
        return this.zze;
    }

    public final List getItemList() {
        return this.zzf;
    }

    public final int getItemCount() {
        return this.zzf.size();
    }

    public final q0d getItem(int i) {
        return (q0d) this.zzf.get(i);
    }

    public final boolean hasHeader() {
        return (this.zzb & 8) != 0;
    }

    public final c1d getHeader() {
        c1d header = this.zzh;
        // A null header yields c1d.y() instead of null, so callers never receive null here.
        return header == null ? c1d.y() : header;
    }

    public final boolean isVisible() {
        return this.zzi;
    }

    public final boolean isPinned() {
        return this.zzj;
    }

    public final boolean hasFavorite() {
        return (this.zzb & 64) != 0;
    }

    @Override // unnamed.spd
    public final Object o(int i) {
        // The request code is shifted down by one. Code 1 returns the byte 1, 3 the ltd field
        // info, 4 a new message, 5 a new f0d builder and 6 the default instance. Code 2 or any
        // other value reaches throw null, which raises NullPointerException.
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new f0d(DEFAULT_INSTANCE);
                }
                return new ListingMessage();
            }
            return new ltd(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", q0d.class, "", "", "", "", ""});
        }
        return (byte) 1;
    }
}

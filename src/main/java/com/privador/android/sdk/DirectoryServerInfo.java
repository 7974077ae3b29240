/*
 * A directory server description that adds a drawable logo resource to the base type and freezes
 * the base fields after construction. Values reach the base only through the super constructor,
 * which is given a null logo bitmap. The setter overrides ignore their arguments, and loadLogo
 * decodes the logo when asked.
 */
package com.privador.android.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.emvco.threeds.core.DirectoryServer;

class DirectoryServerInfo extends DirectoryServer {
    private int logoResId;

    DirectoryServerInfo(final String id, final String name, final String publicKeyId, final String publicKeyJwk, final int logoResId) {
        // Delegates with no CA certificate.
        this(id, name, publicKeyId, publicKeyJwk, logoResId, null);
    }

    DirectoryServerInfo(final String id, final String name, final String publicKeyId, final String publicKeyJwk, final int logoResId, final String caCertificatePem) {
        super(id, name, publicKeyId, publicKeyJwk, null, caCertificatePem);
        this.logoResId = logoResId;
    }

    /**
     * A resource id of 0 means there is no logo, and null is returned. Otherwise the image is
     * subsampled by 2 in each dimension, keeping about a quarter of the pixels, and decoded as
     * RGB_565 at two bytes per pixel with no alpha.
     */
    Bitmap loadLogo(final Context context) {
        Bitmap bitmap = null;
        if (this.logoResId != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeResource(context.getResources(), this.logoResId, options);
        }

        return bitmap;
    }

    /**
     * These overrides do nothing, so values given to the constructor cannot be changed through the
     * setters.
     */
    @Override
    public void setId(String id) {}

    @Override
    public void setCaCertificatePem(String caCertificatePem) {}

    @Override
    public void setPublicKeyId(final String publicKeyId) {}

    @Override
    public void setPublicKeyJwk(final String publicKeyJwk) {}

    @Override
    public void setDsLogo(final Bitmap bitmap) {}
}

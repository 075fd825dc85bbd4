/*
 * Adapts a one-argument function call to ignoreError, casting the argument to ErrorModel and
 * returning that call's result.
 */
package cz.obrirel.podcast.viewmodel.channel;

import cz.obrirel.common.error.ErrorModel;

import kotlin.jvm.functions.Function1;

public final class FetchDetailErrorMapper implements Function1 {

    @Override
    public final Object invoke(Object error) {
        return ChannelDetailEpisodesViewModel$fetchDetail$1.ignoreError((ErrorModel) error);
    }
}

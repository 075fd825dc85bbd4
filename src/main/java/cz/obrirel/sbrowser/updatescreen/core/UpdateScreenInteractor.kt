package cz.obrirel.sbrowser.updatescreen.core

import unnamed.x7a

interface UpdateScreenInteractor {
    fun fetchConfig(): x7a<List<UpdateScreenRemoteConfig>>
}

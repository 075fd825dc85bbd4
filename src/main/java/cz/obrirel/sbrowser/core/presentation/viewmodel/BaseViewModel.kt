package cz.obrirel.sbrowser.core.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/**
 * Abstraktní základní třída pro viewModely.
 * Event flow posílá jednorázové události z ViewModelu.
 * State obsahuje data o aktuálním stavu obrazovky.
 *
 * Akce se předávají z uživatelského prostředí do ViewModelu skrz
 * volání funkce [onAction], která je přepsána v jednotlivých ViewModelech.
 *
 * [VS] znamená Type of the state ([IBaseViewState])
 * [E] znamená Type of the event ([IBaseEvent])
 * [A] znamená Type of the action ([IBaseAction])
 *
 */

abstract class BaseViewModel<VS : IBaseViewState, E : IBaseEvent, A : IBaseAction>(
) : ViewModel(), IStateUpdater<VS> {

    /**
     * Timestamp of the last data load
     */
    var loadDataTimestamp = 0L
        private set

    /**
     * Data are considered valid until timeout is hit
     */
    open val dataValidityTimeoutMillis: Long = BaseViewModel.DATA_VALIDITY_TIMEOUT_MILLIS

    /**
     * Stav se vytváří při prvním volání, potažmo startu state flow
     */
    private val mutableState: MutableStateFlow<VS> by lazy { MutableStateFlow(initialState) }

    /**
     * Hlavní stav obrazovky. Na základě změny stavu se vykresluje obrazovka.
     */
    override val state: StateFlow<VS> by lazy {
        // Upstream stops 5 s after the last subscriber; the cached value expires after
        // dataValidityTimeoutMillis and reverts to initialState. onStart runs on every upstream
        // restart.
        mutableState
            .onStart {
                // Pokud není loadTimestamp nebo je velmi stará, začít načítat data
                if (loadDataTimestamp == 0L || System.currentTimeMillis() - loadDataTimestamp > dataValidityTimeoutMillis) {
                    // Set before loading, so a resubscription during the load does not start it
                    // again.
                    loadDataTimestamp = System.currentTimeMillis()
                    onStartStateFlowWithDataValidityCheck()
                }
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000L, dataValidityTimeoutMillis),
                initialValue = initialState,
            )
    }

    private val mutableEventFlow: MutableSharedFlow<E> by lazy { MutableSharedFlow<E>(extraBufferCapacity = 1) }

    /**
     * Jednosměrný flow událostí z view modelu.
     */
    val eventFlow: SharedFlow<E> by lazy { mutableEventFlow.asSharedFlow() }

    private val _isRefreshing = MutableStateFlow(false)

    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    private val launchJobMutex = Mutex()

    private val runningJobsMutex = Mutex()
    private val runningJobs: MutableMap<Any, Job> = mutableMapOf()

    /**
     * Throws if Koin has not been started.
     */
    open val koin: Koin
        get() = GlobalContext.getOrNull() ?: throw IllegalStateException("KoinApplication has not been started")

    open suspend fun CoroutineScope.onRefresh() {
        runRefresh(this)
    }

    suspend fun runRefresh(scope: CoroutineScope) {
        // State returns to initialState before the jobs reload it.
        reset()

        loadDataTimestamp = System.currentTimeMillis()
        scope.loadJobs().joinAll()
    }

    open fun CoroutineScope.loadJobs(): List<Job> = listOf()

    open suspend fun reset() {
        updateState { initialState }
    }

    /**
     * Koncovka všech akcí, které se nesou přes všechny ViewModely.
     * Koncovka pro klikací akce. [A] Akce je posilána do ViewModelu, kde se provádí všechna
     * business logika a příslušná změna stavu.
     */
    open fun onAction(action: A) {}

    /**
     * Funkce, která odesíla událost všem, kteří na ní naslouchají.
     */
    fun sendEvent(event: E) {
        // The result is ignored: an event sent with no collector, or while the single buffer slot
        // is full, is dropped.
        mutableEventFlow.tryEmit(event)
    }

    /**
     * Funkce, která nastavuje stav bez nutnosti použít coroutine.
     */
    fun setState(newState: VS) {
        mutableState.value = newState
    }

    /**
     * Funkce, která nahrazuje aktuální stav novým stavem.
     */
    override fun updateState(updatedState: VS) {
        mutableState.update {
            updatedState
        }
    }

    /**
     * Funkce, která nastavuje stav na základě předchozího stavu. Oproti funkci
     * [updateState] s hotovým stavem zajišťuje atomické nastavení hodnot.
     */
    fun updateState(stateTransform: (VS) -> VS) {
        mutableState.update {
            stateTransform(it)
        }
    }

    /**
     * Funkce, která se volá při startu sbírání [state], pokud data nejsou platná, a spouští [loadJobs]
     */
    open fun onStartStateFlowWithDataValidityCheck() {
        viewModelScope.launch {
            loadJobs()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // A refresh requested while one is running is ignored.
            if (!isRefreshing.value) {
                _isRefreshing.update {
                    true
                }

                // Joined so isRefreshing turns false only after onRefresh completes.
                launchReplaceExisting(JOB_KEY_REFRESH) {
                    onRefresh()
                }.join()

                _isRefreshing.update {
                    false
                }
            }
        }
    }

    fun getRunningJob(key: Any) = runningJobs[key]

    /**
     * Spustí [block] pod klíčem [key]; běžící job se stejným klíčem se nejdřív zruší.
     */
    fun launchReplaceExisting(key: Any, block: suspend CoroutineScope.() -> Unit): Job {
        // Created LAZY so the block cannot run before the previous job under the same key has been
        // cancelled and joined; it is started inside the mutex below.
        val job = viewModelScope.launch(start = CoroutineStart.LAZY, block = block)

        viewModelScope.launch {
            // Serializes replacements, so two calls with one key cannot both start.
            // runningJobsMutex is released before cancelAndJoin, so the old job's completion
            // handler can take it without deadlock.
            launchJobMutex.withLock {
                runningJobsMutex.withLock {
                    runningJobs.remove(key)
                }?.cancelAndJoin()

                runningJobsMutex.withLock {
                    runningJobs[key] = job
                }

                job.start()
            }
        }

        // Also fires when the job is cancelled before it starts.
        job.invokeOnCompletion {
            viewModelScope.launch {
                runningJobsMutex.withLock {
                    // Two-argument remove only clears the entry if it still maps to this job, so a
                    // finished old job never removes its replacement.
                    runningJobs.remove(key, job)
                }
            }
        }

        // The returned job may not be started yet; join still waits until it runs and completes.
        return job
    }

    /**
     * Počáteční stav obrazovky
     */
    abstract val initialState: VS

    companion object {
        /**
         * 15 * 60 * 1000 = 900,000 ms, i.e. 15 minutes.
         */
        const val DATA_VALIDITY_TIMEOUT_MILLIS = 15L * 60 * 1000

        const val JOB_KEY_REFRESH = "job_key_refresh"
    }
}

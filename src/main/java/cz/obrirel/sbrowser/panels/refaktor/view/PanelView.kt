package cz.obrirel.sbrowser.panels.refaktor.view

const val BUNDLE_URL = "PanelURL"

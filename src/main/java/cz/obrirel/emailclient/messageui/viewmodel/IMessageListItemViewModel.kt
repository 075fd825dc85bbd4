/*
 * Marker interface with no members, implemented by MessageViewModel for list rows.
 */
package cz.obrirel.emailclient.messageui.viewmodel

interface IMessageListItemViewModel

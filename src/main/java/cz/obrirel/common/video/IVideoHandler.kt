package cz.obrirel.common.video

/** A screen that can show the video of what the media manager plays. */
interface IVideoHandler

javascript:(function() { document.documentElement.classList.remove('sbrowser-bottom-bar'); document.documentElement.style.setProperty('--sbrowser-bottom-bar', '0'); })()

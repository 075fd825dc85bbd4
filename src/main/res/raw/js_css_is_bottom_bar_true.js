javascript:(function() { document.documentElement.classList.add('sbrowser-bottom-bar'); document.documentElement.style.setProperty('--sbrowser-bottom-bar', '1'); })()

function componentOf(name) {
    return document.querySelector('[data-component="' + name + '"]');
}
function updateWeather(iconClass, temperature, wind) {
    var element = componentOf('weather');
    if (!element) { return; }
    element.className = iconClass;
    element.innerHTML = '<span class="temperature">' + temperature + ' &deg;C</span> <span class="wind">' + wind + ' m/s</span>';
}
function updateNearestSchedule(year, date, dayName, label) {
    var element = componentOf('schedule');
    if (!element) { return; }
    element.innerHTML = '<div class="date">' + dayName + ' ' + date + '.' + year + '</div><div class="label">' + label + '</div>';
}
function updateDate(year, date, dayName) {
    var element = componentOf('todayDate');
    if (!element) { return; }
    element.innerHTML = dayName + ' ' + date + '.' + year;
}
(function () {
    var names = ['weather', 'schedule', 'todayDate'];
    var available = [];
    for (var i = 0; i < names.length; i++) {
        if (componentOf(names[i])) { available.push(names[i]); }
    }
    if (window.ecoharmonogramApp) { window.ecoharmonogramApp.setAvailableComponents(available); }
})();
